package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that keeps both the activity and the dialog, because the forwarded call is an
 * instance method.
 */
final class MapDetailActivity$$Lambda$11 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Dialog arg$2;

    private MapDetailActivity$$Lambda$11(MapDetailActivity activity, Dialog dialog) {
        this.arg$1 = activity;
        this.arg$2 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailActivity$$Lambda$11(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onIgnoreConfirmClick(this.arg$2, v);
    }
}
