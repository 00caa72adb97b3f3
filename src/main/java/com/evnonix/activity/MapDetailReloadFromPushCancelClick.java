package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog and no activity reference. Clicks call the static
 * onReloadFromPushCancelClick with that dialog and the clicked view.
 */
final class MapDetailReloadFromPushCancelClick implements View.OnClickListener {
    private final AlertDialog dialog;

    private MapDetailReloadFromPushCancelClick(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new MapDetailReloadFromPushCancelClick(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MapDetailActivity.onReloadFromPushCancelClick(this.dialog, view);
    }
}
