/*
 * Turns a dialog click into a phone call. The factory captures a context and a number, and the
 * click callback passes both to PhoneCallUtils.dialPhone.
 */
package com.evnonix.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.evnonix.view.dialog.OnDialogClickListener;

final class CallDialogClickListener implements OnDialogClickListener {
    private final Context context;
    private final String phone;

    private CallDialogClickListener(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    public static OnDialogClickListener create(Context context, String phone) {
        return new CallDialogClickListener(context, phone);
    }

    @Override // com.evnonix.view.dialog.OnDialogClickListener
    public final void onClick(AlertDialog alertDialog) {
        // The dialog passed in is not read or closed here; the call starts at once.
        PhoneCallUtils.dialPhone(this.context, this.phone);
    }
}
