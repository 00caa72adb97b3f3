/*
 * Order count and rate, the same two fields RecentUser also carries.
 */
package com.evnonix.newpage.account.user;

import java.io.Serializable;

public class UserMisc implements Serializable {
    public int order_count;
    public String rate;
}
