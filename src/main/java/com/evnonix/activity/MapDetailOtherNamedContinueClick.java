package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Other-named dialog click handler carrying the named driver fixed at creation. Every click passes
 * the dialog, then that same name, then the view.
 */
final class MapDetailOtherNamedContinueClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;
    private final String otherNamed;

    private MapDetailOtherNamedContinueClick(MapDetailActivity activity, Dialog dialog, String otherNamed) {
        this.activity = activity;
        this.dialog = dialog;
        this.otherNamed = otherNamed;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog, String otherNamed) {
        return new MapDetailOtherNamedContinueClick(activity, dialog, otherNamed);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onOtherNamedContinueClick(this.dialog, this.otherNamed, v);
    }
}
