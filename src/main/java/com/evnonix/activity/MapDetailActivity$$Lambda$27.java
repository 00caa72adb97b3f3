package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Passenger-cancel dialog click handler. It holds only the dialog, so it keeps no activity
 * reference alive.
 */
final class MapDetailActivity$$Lambda$27 implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailActivity$$Lambda$27(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailActivity$$Lambda$27(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onPassengerCancelClick(this.dialog, v);
    }
}
