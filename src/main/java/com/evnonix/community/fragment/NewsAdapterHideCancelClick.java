package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Holds only a Dialog and calls the static handleHideCancelClick, so it keeps no reference to the
 * adapter.
 */
final class NewsAdapterHideCancelClick implements View.OnClickListener {
    private final Dialog arg$1;

    private NewsAdapterHideCancelClick(Dialog dialog) {
        this.arg$1 = dialog;
    }

    private static View.OnClickListener get$Lambda(Dialog dialog) {
        return new NewsAdapterHideCancelClick(dialog);
    }

    public static View.OnClickListener lambdaFactory$(Dialog dialog) {
        return new NewsAdapterHideCancelClick(dialog);
    }

    @Override
    public final void onClick(View view) {
        NewsAdapter.handleHideCancelClick(this.arg$1, view);
    }
}
