package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Holds only a Dialog and calls the static handleHideCancelClick, so it keeps no reference to the
 * adapter.
 */
final class NewsAdapterHideCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private NewsAdapterHideCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new NewsAdapterHideCancelClick(dialog);
    }

    @Override
    public final void onClick(View view) {
        NewsAdapter.handleHideCancelClick(this.dialog, view);
    }
}
