package com.evnonix.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Auth-needed AlertDialog click handler that calls back into the activity. The activity and dialog
 * it acts on are fixed at creation.
 */
final class MapDetailActivity$$Lambda$18 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final AlertDialog arg$2;

    private MapDetailActivity$$Lambda$18(MapDetailActivity activity, AlertDialog alertDialog) {
        this.arg$1 = activity;
        this.arg$2 = alertDialog;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, AlertDialog alertDialog) {
        return new MapDetailActivity$$Lambda$18(activity, alertDialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onNeedAuthConfirmClick(this.arg$2, v);
    }
}
