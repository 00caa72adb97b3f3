package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Other-named dialog click handler carrying a string fixed at creation. Every click passes that
 * same text, then the dialog, then the view.
 */
final class MapDetailOtherNamedContinueClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;
    private final String otherNamed;

    private MapDetailOtherNamedContinueClick(MapDetailActivity activity, Dialog dialog, String text) {
        this.activity = activity;
        this.dialog = dialog;
        this.otherNamed = text;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog, String text) {
        return new MapDetailOtherNamedContinueClick(activity, dialog, text);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onOtherNamedContinueClick(this.dialog, this.otherNamed, v);
    }
}
