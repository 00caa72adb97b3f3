package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Receive-order confirm dialog click handler with no activity reference. It passes the dialog and
 * view to a static method.
 */
final class MapDetailReceiveCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailReceiveCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailReceiveCancelClick(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onReceiveCancelClick(this.dialog, v);
    }
}
