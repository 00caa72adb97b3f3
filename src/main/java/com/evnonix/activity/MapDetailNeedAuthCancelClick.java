package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler for the auth-needed prompt. It takes an AlertDialog, not a plain Dialog, and holds
 * no activity.
 */
final class MapDetailNeedAuthCancelClick implements View.OnClickListener {
    private final AlertDialog dialog;

    private MapDetailNeedAuthCancelClick(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new MapDetailNeedAuthCancelClick(alertDialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onNeedAuthCancelClick(this.dialog, v);
    }
}
