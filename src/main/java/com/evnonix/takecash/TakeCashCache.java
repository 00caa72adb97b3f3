/*
 * Bank and Alipay details plus a type, stored as one JSON string through
 * TakeCashManager.saveCashCache.
 */
package com.evnonix.takecash;

import java.io.Serializable;

public class TakeCashCache implements Serializable {
    public String bankName;
    public String bankAccount;
    public String bankUserName;
    public String aliName;
    public String aliAccount;
    public int type;
}
