package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Holds only a Dialog and calls the static handleDeleteViaHideCancelClick, so it keeps no
 * reference to the adapter.
 */
final class NewsAdapterDeleteViaHideCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private NewsAdapterDeleteViaHideCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new NewsAdapterDeleteViaHideCancelClick(dialog);
    }

    @Override
    public final void onClick(View view) {
        NewsAdapter.handleDeleteViaHideCancelClick(this.dialog, view);
    }
}
