package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog and no activity reference. Clicks call the static
 * onReloadFromPushCancelClick with that dialog and the clicked view.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$8 implements View.OnClickListener {
    private final AlertDialog arg$1;

    private MapDetailActivity$$Lambda$8(AlertDialog alertDialog) {
        this.arg$1 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$8(alertDialog);
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$8(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MapDetailActivity.onReloadFromPushCancelClick(this.arg$1, view);
    }
}
