/*
 * Click listener that keeps only the dialog and forwards each tap, with the clicked view, to the
 * static NewsDetailFragment.onDeleteCancelClick, so no fragment instance is held.
 */
package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

final class NewsDetailDeleteCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private NewsDetailDeleteCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new NewsDetailDeleteCancelClick(dialog);
    }

    @Override
    public final void onClick(View v) {
        NewsDetailFragment.onDeleteCancelClick(dialog, v);
    }
}
