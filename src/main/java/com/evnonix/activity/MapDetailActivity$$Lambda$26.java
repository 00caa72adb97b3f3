package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for the other-accepted dialog. It keeps just the dialog and forwards to a static
 * method.
 */
final class MapDetailActivity$$Lambda$26 implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailActivity$$Lambda$26(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailActivity$$Lambda$26(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onOtherAcceptedClick(this.dialog, v);
    }
}
