package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Second service-rule dialog click handler. Unlike the static one, it calls into the activity, so
 * it holds a reference to it.
 */
final class MapDetailActivity$$Lambda$13 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Dialog arg$2;

    private MapDetailActivity$$Lambda$13(MapDetailActivity activity, Dialog dialog) {
        this.arg$1 = activity;
        this.arg$2 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailActivity$$Lambda$13(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onServiceRuleReceiveClick(this.arg$2, v);
    }
}
