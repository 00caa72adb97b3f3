/*
 * Holds the account name and account that DepositCache saves as JSON.
 */
package com.evnonix.newpage.cash.model;

import java.io.Serializable;

public class AlipayCacheBean implements Serializable {
	public String aliName;
	public String aliAccount;
}
