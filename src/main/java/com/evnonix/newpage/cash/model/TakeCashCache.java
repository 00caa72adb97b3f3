/*
 * Serializable holder that puts the bank fields, the ali fields and a type into one object.
 */
package com.evnonix.newpage.cash.model;

import java.io.Serializable;

public class TakeCashCache implements Serializable{
	public String bankName;
    public String bankAccount;
    public String bankUserName;
    public String aliAccount;
    public String aliName;
    public int type;
}
