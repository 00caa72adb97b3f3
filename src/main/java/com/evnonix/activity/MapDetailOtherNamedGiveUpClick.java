package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Other-named dialog click handler that carries no extra data. The sibling handler for this dialog
 * also carries a string.
 */
final class MapDetailOtherNamedGiveUpClick implements View.OnClickListener {
    private final MapDetailActivity activity;
    private final Dialog dialog;

    private MapDetailOtherNamedGiveUpClick(MapDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MapDetailActivity activity, Dialog dialog) {
        return new MapDetailOtherNamedGiveUpClick(activity, dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.onOtherNamedGiveUpClick(this.dialog, v);
    }
}
