/*
 * Dialog result callback; the rule dialog below calls only onDismiss.
 */
package com.evnonix.callcar.dialog;

public interface DialogCallBack {

    void onSure();
    void onCancel();
    void onDismiss();

}
