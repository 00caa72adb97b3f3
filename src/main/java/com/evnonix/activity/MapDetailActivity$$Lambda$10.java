package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler holding only the dialog and no activity reference. It forwards the click to a
 * static method.
 */
final class MapDetailActivity$$Lambda$10 implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailActivity$$Lambda$10(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailActivity$$Lambda$10(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onIgnoreCancelClick(this.dialog, v);
    }
}
