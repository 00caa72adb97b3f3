package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Holds only a Dialog and calls the static handleDeleteViaHideCancelClick, so it keeps no
 * reference to the adapter.
 */
final class NewsAdapterDeleteViaHideCancelClick implements View.OnClickListener {
    private final Dialog arg$1;

    private NewsAdapterDeleteViaHideCancelClick(Dialog dialog) {
        this.arg$1 = dialog;
    }

    private static View.OnClickListener get$Lambda(Dialog dialog) {
        return new NewsAdapterDeleteViaHideCancelClick(dialog);
    }

    public static View.OnClickListener lambdaFactory$(Dialog dialog) {
        return new NewsAdapterDeleteViaHideCancelClick(dialog);
    }

    @Override
    public final void onClick(View view) {
        NewsAdapter.handleDeleteViaHideCancelClick(this.arg$1, view);
    }
}
