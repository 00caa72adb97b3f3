package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Timeout dialog click handler. It captures only the dialog and passes it, with the clicked view,
 * to a static method.
 */
final class MapDetailTimeOutClick implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailTimeOutClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailTimeOutClick(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onTimeOutClick(this.dialog, v);
    }
}
