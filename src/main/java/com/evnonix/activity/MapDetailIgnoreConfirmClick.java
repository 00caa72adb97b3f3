package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that keeps both the activity and the dialog, because the forwarded call is an
 * instance method.
 */
final class MapDetailIgnoreConfirmClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;

    private MapDetailIgnoreConfirmClick(MapDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailIgnoreConfirmClick(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onIgnoreConfirmClick(this.dialog, v);
    }
}
