/*
 * Callback interface that receives an AlertDialog when a click is reported.
 */
package com.evnonix.view.dialog;

import android.app.AlertDialog;

public interface OnDialogClickListener {
    public void onClick(AlertDialog alertDialog);
}
