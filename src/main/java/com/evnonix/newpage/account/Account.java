/*
 * Login response holding a message, a success flag, a ticket and a user, with a null-safe check
 * for whether it is usable.
 */
package com.evnonix.newpage.account;

import com.evnonix.page.user.model.UserBean;
import com.evnonix.utils.StringValidator;

import java.io.Serializable;

public class Account implements Serializable {

    public String ret_msg;
    public boolean success;
    public String ticket;
    public UserBean user;//个人信息

    /**
     * True for a null account, a blank ticket, or a user missing any of userBusiness, userBase or
     * userCheck; the success flag is not consulted.
     */
    public static boolean isEmpty(Account account) {
        return account == null ||
                StringValidator.isBlank(account.ticket) ||
                account.user == null ||
                account.user.userBusiness == null ||
                account.user.userBase == null ||
                account.user.userCheck == null;
    }

    public static boolean isNotEmpty(Account account) {
        return !isEmpty(account);
    }

}
