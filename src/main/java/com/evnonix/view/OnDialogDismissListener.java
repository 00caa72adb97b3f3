/*
 * Callback that receives the AlertDialog after it has been dismissed.
 */
package com.evnonix.view;

import android.app.AlertDialog;

public interface OnDialogDismissListener {
    public void onDismiss(AlertDialog dialog);
}
