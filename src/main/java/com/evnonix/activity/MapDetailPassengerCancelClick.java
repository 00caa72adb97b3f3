package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Passenger-cancel dialog click handler. It holds only the dialog, so it keeps no activity
 * reference alive.
 */
final class MapDetailPassengerCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailPassengerCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailPassengerCancelClick(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onPassengerCancelClick(this.dialog, v);
    }
}
