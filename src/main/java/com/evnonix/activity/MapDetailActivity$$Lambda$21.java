package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Other-named dialog click handler carrying a string fixed at creation. Every click passes that
 * same text, then the dialog, then the view.
 */
final class MapDetailActivity$$Lambda$21 implements View.OnClickListener {
    private final MapDetailActivity arg$1;
    private final Dialog arg$2;
    private final String arg$3;

    private MapDetailActivity$$Lambda$21(MapDetailActivity activity, Dialog dialog, String text) {
        this.arg$1 = activity;
        this.arg$2 = dialog;
        this.arg$3 = text;
    }

    public static View.OnClickListener lambdaFactory$(MapDetailActivity activity, Dialog dialog, String text) {
        return new MapDetailActivity$$Lambda$21(activity, dialog, text);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.arg$1.onOtherNamedContinueClick(this.arg$2, this.arg$3, v);
    }
}
