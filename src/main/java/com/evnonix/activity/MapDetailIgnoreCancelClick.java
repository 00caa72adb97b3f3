package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler holding only the dialog and no activity reference. It forwards the click to a
 * static method.
 */
final class MapDetailIgnoreCancelClick implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailIgnoreCancelClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailIgnoreCancelClick(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onIgnoreCancelClick(this.dialog, v);
    }
}
