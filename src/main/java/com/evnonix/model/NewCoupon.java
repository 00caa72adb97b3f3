/*
 * Serializable coupon record; Gson maps coupon_name, coupon_amount, send_reason and end_date onto
 * camel-case fields, while type and num keep their own keys.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewCoupon implements Serializable {
	
	@SerializedName("id")
	public long id;
	
	@SerializedName("coupon_name")
	public String couponName;
	
	
	@SerializedName("coupon_amount")
	public int couponNum;
	@SerializedName("send_reason")
	public String sendReason;
	@SerializedName("end_date")
	public String endDate;
	
	
	public int type;
	public int num;
}
