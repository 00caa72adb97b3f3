/*
 * Newest account format, a ticket plus a RecentUser, usable as an API response. isEmpty returns
 * true for a null account, a null user, an empty ticket or user id 0.
 */
package com.evnonix.newpage.account;

import android.text.TextUtils;

import com.evnonix.api.BaseResponse;
import com.evnonix.newpage.account.user.RecentUser;

import java.io.Serializable;

public class NewAccount extends BaseResponse implements Serializable {

    public String ticket;
    public RecentUser user;

    public static boolean isEmpty(NewAccount account) {
        if (account == null || account.user == null
                || TextUtils.isEmpty(account.ticket) || account.user.id == 0) {
            return true;
        } else {
            return false;
        }
    }

}
