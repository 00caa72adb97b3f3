/*
 * Holds the bank name, account and holder name that DepositCache saves as JSON.
 */
package com.evnonix.newpage.cash.model;

import java.io.Serializable;

public class BankCacheBean implements Serializable {
	public String bankName;
	public String bankAccount;
	public String bankUserName;
}
