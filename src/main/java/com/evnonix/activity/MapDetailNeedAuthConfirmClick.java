package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Auth-needed AlertDialog click handler that calls back into the activity. The activity and dialog
 * it acts on are fixed at creation.
 */
final class MapDetailNeedAuthConfirmClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final AlertDialog dialog;

    private MapDetailNeedAuthConfirmClick(MapDetailActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, AlertDialog alertDialog) {
        return new MapDetailNeedAuthConfirmClick(activity, alertDialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onNeedAuthConfirmClick(this.dialog, v);
    }
}
