package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Timeout dialog click handler. It captures only the dialog and passes it, with the clicked view,
 * to a static method.
 */
final class MapDetailActivity$$Lambda$28 implements View.OnClickListener {
    private final Dialog arg$1;

    private MapDetailActivity$$Lambda$28(Dialog dialog) {
        this.arg$1 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(Dialog dialog) {
        return new MapDetailActivity$$Lambda$28(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onTimeOutClick(this.arg$1, v);
    }
}
