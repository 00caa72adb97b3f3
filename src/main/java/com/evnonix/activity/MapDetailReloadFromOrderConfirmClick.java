package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that holds both the activity and a dialog. Each click runs
 * onReloadFromOrderConfirmClick on that activity, passing the captured dialog and the clicked
 * view.
 */
final class MapDetailReloadFromOrderConfirmClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final AlertDialog dialog;

    private MapDetailReloadFromOrderConfirmClick(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        this.activity = mapDetailActivity;
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        return new MapDetailReloadFromOrderConfirmClick(mapDetailActivity, alertDialog);
    }

    @Override
    public void onClick(View view) {
        this.activity.onReloadFromOrderConfirmClick(this.dialog, view);
    }
}
