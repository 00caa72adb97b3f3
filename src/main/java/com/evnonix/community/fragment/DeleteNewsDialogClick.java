/*
 * Routes a click to the static NewsDetailFragment.onDeleteNewsDialogClick with the dialog captured
 * at creation, so no fragment instance is held.
 */
package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

final class DeleteNewsDialogClick
implements View.OnClickListener {
    private final Dialog dialog;

    private DeleteNewsDialogClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new DeleteNewsDialogClick(dialog);
    }

    @Override
    public final void onClick(View view) {
        // Dialog first, then the clicked view.
        NewsDetailFragment.onDeleteNewsDialogClick(this.dialog, view);
    }
}
