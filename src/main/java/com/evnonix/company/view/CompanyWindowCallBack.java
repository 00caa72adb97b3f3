/*
 * Receives the index of a chosen menu item, and a notice when the menu closes.
 */
package com.evnonix.company.view;

public interface CompanyWindowCallBack {
    public void onWindowItemSelected(int pos);

    public void onWindowDismiss();
}
