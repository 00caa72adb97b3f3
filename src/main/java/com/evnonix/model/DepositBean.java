/*
 * Serializable record of one deposit entry, with its amount, state code and name, bank details,
 * and a bank logo read from the JSON key bank_logo into url.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 充值的操作类 */
public class DepositBean implements Serializable {

	public long id;

	public long user_id;

	public double deposit;

	public String show_time;

	public int state;

	public String state_name;

	public int type;

	public String bank_name;

	public String show_account_info;

	@SerializedName("bank_logo")
	public String url;

}
