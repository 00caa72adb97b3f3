package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog and no activity reference. Clicks call the static
 * onReloadFromOrderCancelClick with that dialog and the clicked view.
 */
final class MapDetailReloadFromOrderCancelClick implements View.OnClickListener {
    private final AlertDialog dialog;

    private MapDetailReloadFromOrderCancelClick(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new MapDetailReloadFromOrderCancelClick(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MapDetailActivity.onReloadFromOrderCancelClick(this.dialog, view);
    }
}
