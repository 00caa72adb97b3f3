/*
 * Click listener that forwards its dialog and the clicked view to NewsAdapter's static
 * handleDeleteCancelClick. Because that handler is static, no adapter instance is kept here.
 */
package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

final class NewsAdapterDeleteCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private NewsAdapterDeleteCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog is stored as given and is used only when a click occurs.
     */
    public static View.OnClickListener create(Dialog dialog) {
        return new NewsAdapterDeleteCancelClick(dialog);
    }

    @Override
    public final void onClick(View view) {
        NewsAdapter.handleDeleteCancelClick(this.dialog, view);
    }
}
