package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Receive-order confirm dialog click handler bound to one activity and dialog. Both are set once
 * at creation and never reassigned.
 */
final class MapDetailReceiveConfirmClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;

    private MapDetailReceiveConfirmClick(MapDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailReceiveConfirmClick(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onReceiveConfirmClick(this.dialog, v);
    }
}
