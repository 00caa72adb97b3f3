package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler for the auth-needed prompt. It takes an AlertDialog, not a plain Dialog, and holds
 * no activity.
 */
final class MapDetailActivity$$Lambda$17 implements View.OnClickListener {
    private final AlertDialog arg$1;

    private MapDetailActivity$$Lambda$17(AlertDialog alertDialog) {
        this.arg$1 = alertDialog;
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$17(alertDialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onNeedAuthCancelClick(this.arg$1, v);
    }
}
