/*
 * Builds a short description of which fare classes a driver accepts at a given car-type level,
 * based on the class type of the logged-in account's first car.
 */
package com.evnonix.setting.util;

import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.utils.CollectionUtils;

public class DriverMemoUtil {

    /**
     * Returns an empty string when there is no account, the class type matches neither listed
     * value, or the level has no case; for example, the second class type with level 3 yields
     * empty. Any exception, such as one from an empty car list, also yields empty.
     */
    public static String getTypeMemo(int type){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        boolean noAccount = CollectionUtils.isEmpty(account);
        String content = "";
        try {
            if (!noAccount){
                if("豪华型".equals(account.user.cars.get(0).classtype)){
                    switch (type) {
                        case 1:
                            content = "只接豪华型价格的单";
                            break;
                        case 2:
                            content = "接豪华型、舒适型价格的单";
                            break;
                        case 3:
                            content = "接豪华型、舒适型、经济型价格的单";
                            break;
                    }
                }else if("舒适型".equals(account.user.cars.get(0).classtype)){
                    switch (type) {
                        case 1:
                            content = "只接舒适型价格的单";
                            break;
                        case 2:
                            content = "接舒适型、经济型价格的单";
                            break;
                    }
                }
            }
        } catch (Exception e){
            content = "";
        }
        return content;
    }
}
