/*
 * Tracks whether a notice should show because the signed-in account's user has a blank head image.
 * On creation it registers a listener with AccountManager and checks the current account once.
 * Each later update event checks again, while login and logout events leave the flag unchanged. It
 * also stores a form type and a cancel flag that callers set and read.
 */
package com.evnonix.page.photo;

import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.utils.StringValidator;

public class PhotoManager {
    private boolean isFromCancel;
    private boolean isShowNotice;

    private int formType;
    private static volatile PhotoManager photoManager;

    private AccountManager mAccountManager;
    private AccountManagerListenerImpl accountManagerListener;

    private PhotoManager() {
        isFromCancel = false;
        accountManagerListener = new AccountManagerListenerImpl();
        mAccountManager = AccountManager.getInstance();
        mAccountManager.addListener(accountManagerListener);
        notifyNotice(mAccountManager.getAccount());
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the instance only once it
     * is fully built, and the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static PhotoManager getInstance() {
        if (photoManager == null) {
            synchronized (PhotoManager.class) {
                if (photoManager == null) {
                    photoManager = new PhotoManager();
                }
            }
        }
        return photoManager;
    }

    public int getFormType() {
        return formType;
    }

    public boolean isFromCancel() {
        return isFromCancel;
    }

    public boolean isShowNotice() {
        return isShowNotice;
    }

    public void setFormType(int type) {
        formType = type;
    }

    public void setFromCancel(boolean value) {
        isFromCancel = value;
    }

    private void notifyNotice(NewAccount newAccount) {
        // An empty account leaves isShowNotice as it was, which is false until the flag is first
        // set.
        if (NewAccount.isEmpty(newAccount)) return;

        isShowNotice = StringValidator.isBlank(newAccount.user.headimg);
    }

    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {
        @Override
        public void onUpdate(NewAccount newAccount) {
            notifyNotice(newAccount);
        }

        @Override
        public void onLogin(NewAccount newAccount) {

        }

        @Override
        public void onLogout() {

        }
    }
}
