package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Second service-rule dialog click handler. Unlike the static one, it calls into the activity, so
 * it holds a reference to it.
 */
final class MapDetailServiceRuleReceiveClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;

    private MapDetailServiceRuleReceiveClick(MapDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailServiceRuleReceiveClick(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onServiceRuleReceiveClick(this.dialog, v);
    }
}
