/*
 * Serializable coupon record; Gson maps couponnum, expiry_begin, expiry_end, expirynum,
 * send_reason and userid onto camel-case fields, and the count and dates stay strings.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleCoupon implements Serializable {

	/**
	 * 优惠券id
	 */
	@SerializedName("id")
	public long id;
	
	@SerializedName("couponnum")
	public String couponNum;
	
	@SerializedName("expiry_begin")
	public String expiryBegin;
	
	@SerializedName("expiry_end")
	public String expiryEnd;
	
	/**
	 * Read from expirynum even though the field is named number.
	 */
	@SerializedName("expirynum")
	public String number;
	
	@SerializedName("send_reason")
	public String sendReason;
	
	@SerializedName("status")
	public int status;//0未使用，1使用了
	
	@SerializedName("userid")
	public long userId;
	
}
