/*
 * Builds a display name by joining the account's first and second name with no separator, or
 * returns an empty string when CollectionUtils reports the account empty.
 */
package com.evnonix.takecash.util;

import com.evnonix.account.Account;
import com.evnonix.utils.CollectionUtils;

public class DepositUtil {
    public static String getName(Account account) {
        String name = "";
        if (!CollectionUtils.isEmpty(account)) {
            name = account.user.userCheck.first_name + account.user.userCheck.second_name;
        }
        return name;
    }
}
