package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Receive-order confirm dialog click handler bound to one activity and dialog. Both are set once
 * at creation and never reassigned.
 */
final class MapDetailActivity$$Lambda$15 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Dialog arg$2;

    private MapDetailActivity$$Lambda$15(MapDetailActivity activity, Dialog dialog) {
        this.arg$1 = activity;
        this.arg$2 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailActivity$$Lambda$15(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onReceiveConfirmClick(this.arg$2, v);
    }
}
