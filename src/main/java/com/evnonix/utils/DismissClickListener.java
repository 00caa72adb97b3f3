/*
 * Single shared click listener for the time-zone dialog's cancel button: it dismisses
 * TimeZoneChecker's static dialog and clears its showing flag, so that dialog must already exist.
 */
package com.evnonix.utils;

import android.view.View;

/**
 * 时间按钮的DismissClick
 * */

final class DismissClickListener implements View.OnClickListener {
    
    private static final DismissClickListener INSTANCE = new DismissClickListener();
    
    private DismissClickListener() {}
    
    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }
    
    @Override
    public final void onClick(View v) {
        TimeZoneChecker.dialog.dismiss();
        TimeZoneChecker.dialogShowing = false;
    }
}
