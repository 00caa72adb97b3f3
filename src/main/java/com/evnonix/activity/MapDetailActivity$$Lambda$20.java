package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Other-named dialog click handler that carries no extra data. The sibling handler for this dialog
 * also carries a string.
 */
final class MapDetailActivity$$Lambda$20 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Dialog arg$2;

    private MapDetailActivity$$Lambda$20(MapDetailActivity activity, Dialog dialog) {
        this.arg$1 = activity;
        this.arg$2 = dialog;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailActivity$$Lambda$20(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onOtherNamedGiveUpClick(this.arg$2, v);
    }
}
