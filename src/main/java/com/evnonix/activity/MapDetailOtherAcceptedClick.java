package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for the other-accepted dialog. It keeps just the dialog and forwards to a static
 * method.
 */
final class MapDetailOtherAcceptedClick implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailOtherAcceptedClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailOtherAcceptedClick(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onOtherAcceptedClick(this.dialog, v);
    }
}
