/*
 * Driver record on RecentUser. Migration fills it from the old userCheck driver and licence
 * fields.
 */
package com.evnonix.newpage.account.user;

import java.io.Serializable;

public class UserAsDriver implements Serializable {
    public String license;
    public int state;
    public String reason;
    public int license_state;
    public String license_reason;
}
