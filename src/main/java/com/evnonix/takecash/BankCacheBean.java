/*
 * Bank account, bank name and user name, saved as JSON by DepositCache.
 */
package com.evnonix.takecash;

import java.io.Serializable;

public class BankCacheBean implements Serializable {
    public String bankAccount;
    public String bankName;
    public String bankUserName;
}
