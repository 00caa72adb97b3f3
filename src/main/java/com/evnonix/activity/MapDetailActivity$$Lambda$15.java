package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Receive-order confirm dialog click handler bound to one activity and dialog. Both are set once
 * at creation and never reassigned.
 */
final class MapDetailActivity$$Lambda$15 implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;

    private MapDetailActivity$$Lambda$15(MapDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailActivity$$Lambda$15(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onReceiveConfirmClick(this.dialog, v);
    }
}
