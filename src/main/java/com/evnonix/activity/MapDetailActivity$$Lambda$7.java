package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that holds both the activity and a dialog. Each click runs
 * onReloadFromOrderConfirmClick on that activity, passing the captured dialog and the clicked
 * view.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$7 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final AlertDialog arg$2;

    private MapDetailActivity$$Lambda$7(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$7(mapDetailActivity, alertDialog);
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity mapDetailActivity, AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$7(mapDetailActivity, alertDialog);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onReloadFromOrderConfirmClick(this.arg$2, view);
    }
}
