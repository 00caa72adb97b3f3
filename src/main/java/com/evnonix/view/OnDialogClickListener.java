/*
 * Callback that receives the AlertDialog whose clickable view was pressed.
 */
package com.evnonix.view;

import android.app.AlertDialog;

public interface OnDialogClickListener {
    public void onClick(AlertDialog dialog);
}
