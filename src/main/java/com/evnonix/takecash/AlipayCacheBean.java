/*
 * Alipay account and name, saved as JSON by DepositCache.
 */
package com.evnonix.takecash;

import java.io.Serializable;

public class AlipayCacheBean implements Serializable {
    public String aliAccount;
    public String aliName;
}
