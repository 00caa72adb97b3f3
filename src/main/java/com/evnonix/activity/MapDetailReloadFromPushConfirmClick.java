package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that holds both the activity and a dialog. Each click runs
 * onReloadFromPushConfirmClick on that activity, passing the captured dialog and the clicked
 * view.
 */
final class MapDetailReloadFromPushConfirmClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final AlertDialog dialog;

    private MapDetailReloadFromPushConfirmClick(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        this.activity = mapDetailActivity;
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        return new MapDetailReloadFromPushConfirmClick(mapDetailActivity, alertDialog);
    }

    @Override
    public void onClick(View view) {
        this.activity.onReloadFromPushConfirmClick(this.dialog, view);
    }
}
