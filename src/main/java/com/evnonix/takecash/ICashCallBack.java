/*
 * Listener with two events: a selection carrying an int flag, and a window dismissal.
 */
package com.evnonix.takecash;

public interface ICashCallBack {

    public void onCashSelected(int flag);

    public void onWindowDismiss();
}
