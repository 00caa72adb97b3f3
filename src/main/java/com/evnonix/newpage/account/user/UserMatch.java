/*
 * Match settings on RecentUser: an enable flag, a time type, and up and down MatchTime windows.
 */
package com.evnonix.newpage.account.user;

import java.io.Serializable;

public class UserMatch implements Serializable {
    public int enable;
    public MatchTime up_time;
    public int time_type;
    public MatchTime down_time;
}
