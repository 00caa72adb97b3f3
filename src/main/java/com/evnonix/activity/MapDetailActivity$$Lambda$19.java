package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Accept-failed dialog click handler. It forwards the dialog it was built with, plus the clicked
 * view, to the activity instance.
 */
final class MapDetailActivity$$Lambda$19 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Dialog arg$2;

    private MapDetailActivity$$Lambda$19(MapDetailActivity activity, Dialog dialog) {
        this.arg$1 = activity;
        this.arg$2 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailActivity$$Lambda$19(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onAcceptFailedClick(this.arg$2, v);
    }
}
