package com.evnonix.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Service-rule dialog click handler. It captures only the dialog and calls a static method with
 * it.
 */
final class MapDetailServiceRuleCloseClick implements View.OnClickListener {
    private final Dialog dialog;

    private MapDetailServiceRuleCloseClick(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new MapDetailServiceRuleCloseClick(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MapDetailActivity.onServiceRuleCloseClick(this.dialog, v);
    }
}
