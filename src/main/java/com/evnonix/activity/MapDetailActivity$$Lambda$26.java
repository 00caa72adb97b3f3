package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for the other-accepted dialog. It keeps just the dialog and forwards to a static
 * method.
 */
final class MapDetailActivity$$Lambda$26 implements View.OnClickListener {
    private final Dialog arg$1;

    private MapDetailActivity$$Lambda$26(Dialog dialog) {
        this.arg$1 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(Dialog dialog) {
        return new MapDetailActivity$$Lambda$26(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onOtherAcceptedClick(this.arg$1, v);
    }
}
