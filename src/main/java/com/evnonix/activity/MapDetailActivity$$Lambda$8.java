package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog and no activity reference. Clicks call the static
 * onReloadFromPushCancelClick with that dialog and the clicked view.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$8 implements View.OnClickListener {
    private final AlertDialog dialog;

    private MapDetailActivity$$Lambda$8(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$8(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MapDetailActivity.onReloadFromPushCancelClick(this.dialog, view);
    }
}
