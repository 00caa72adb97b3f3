/*
 * Real-name record on RecentUser. Migration joins two old name parts.
 */
package com.evnonix.newpage.account.user;

import java.io.Serializable;

public class UserAuth implements Serializable {
    public String realname;
    public String idcard;
    public int state;
}
