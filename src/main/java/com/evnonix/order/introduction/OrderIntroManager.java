/*
 * Holds process-wide flags that tell whether the driver still has to submit a head photo or car
 * photos, plus the order being introduced. getInstance lazily creates the single instance. Its
 * constructor registers a listener with the AccountManager and computes the flags from the current
 * account, and later profile updates recompute them through notifyStateAsAccount. setOrder and
 * getOrder only store and return the order.
 */
package com.evnonix.order.introduction;

import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Order;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

public class OrderIntroManager {
    // accountManager listener
    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {
        @Override
        public void onAccountDidLogin(Account account) {
        }
        
        @Override
        public void onAccountDidLogout() {
        }
        
        @Override
        public void onAccountProfileUpdate(Account account) {
            // Only profile updates recompute the flags; login and logout leave them as they were.
            notifyStateAsAccount(account);
        }
    }
    
    private AccountManagerListenerImpl accountManagerListener = new AccountManagerListenerImpl();
    private AccountManager mAccountManager;
    public static OrderIntroManager orderIntroManager;
    
    private boolean isNeedPhoto;
    private boolean isNeedCar;
    private Order order;
    
    public Order getOrder() {
        return order;
    }
    
    public boolean isNeedCar() {
        return isNeedCar;
    }
    
    public boolean isNeedPhoto() {
        return isNeedPhoto;
    }
    
    public void setOrder(Order order) {
        this.order = order;
    }
    
    private OrderIntroManager() {
        mAccountManager = AppContainer.getInstance().getAccountManager();
        mAccountManager.addListener(accountManagerListener);
        
        // 根据tag设置标志
        notifyStateAsAccount(mAccountManager.getAccount());
    }
    
    public static OrderIntroManager getInstance() {
        if (orderIntroManager == null) {
            // The static field keeps the instance, and with it the registered listener, for the
            // life of the process.
            orderIntroManager = new OrderIntroManager();
        }
        return orderIntroManager;
    }
    
    private void notifyStateAsAccount(Account account) {
        // An empty account leaves both flags at their previous values, which start as false.
        if (!CollectionUtils.isEmpty(account)) {
            // The photo is needed only when headimg_checked is empty and headimg_check_state is 0
            // or 3; state 1, or any non-empty headimg_checked, gives false. The car flag applies
            // the same 0-or-3 rule to car_image_state alone.
            isNeedPhoto = StringUtils.isEmpty(account.user.userCheck.headimg_checked) ? ((account.user.userCheck.headimg_check_state == 0) || (account.user.userCheck.headimg_check_state == 3)) : false;
            isNeedCar = ((account.user.userCheck.car_image_state == 0) || (account.user.userCheck.car_image_state == 3)) ? true : false;
        }
    }
}
