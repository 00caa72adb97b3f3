/*
 * One wallet record, read from JSON by Gson and shown as a row by UserWalletAdapter.
 */
package com.evnonix.newpage.cash.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashBean implements Serializable {
	public String user_familyname;
	public String time;
	public String amount;
	public String name;
	/**
	 * Types 1 and 2 link to an order, 3 links to a deposit detail, and 4 shows a logo but has no
	 * link.
	 */
	public int type;
	public String type_name;
	public int color_type;// 1灰色，2橙色
	@SerializedName("icon")
	public String banklogo;
	public int user_sex;
	public long target_id;
}
