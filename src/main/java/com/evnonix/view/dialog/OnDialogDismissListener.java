package com.evnonix.view.dialog;

import android.app.AlertDialog;

/**
 * Callback interface that receives an AlertDialog when a dismiss is reported.
 */
public interface OnDialogDismissListener {
    public void onDismiss(AlertDialog alertDialog);
}
