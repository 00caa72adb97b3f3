package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog and no activity reference. Clicks call the static
 * onReloadFromOrderCancelClick with that dialog and the clicked view.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$6 implements View.OnClickListener {
    private final AlertDialog dialog;

    private MapDetailActivity$$Lambda$6(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$6(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MapDetailActivity.onReloadFromOrderCancelClick(this.dialog, view);
    }
}
