package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Accept-failed dialog click handler. It forwards the dialog it was built with, plus the clicked
 * view, to the activity instance.
 */
final class MapDetailAcceptFailedClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;

    private MapDetailAcceptFailedClick(MapDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailAcceptFailedClick(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onAcceptFailedClick(this.dialog, v);
    }
}
