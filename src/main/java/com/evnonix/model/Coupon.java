/*
 * Serializable coupon model whose Java field names differ from the JSON keys and are mapped by
 * SerializedName. The amount, count, expiry days and expiry range all arrive as strings, so
 * callers must parse them before doing arithmetic or comparing dates.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {
	/** 优惠券id */
	@SerializedName("id")
	public long id;
	/** 用户id */
	@SerializedName("userid")
	public long userId;
	/** 发券原因 */
	@SerializedName("send_reason")
	public String sendReason;
	/** 优惠券额度 */
	@SerializedName("coupon_amount")
	public String couponNum;
	/** 优惠券数量 */
	@SerializedName("num")
	public String number;
	/** 拥有缀天数 */
	@SerializedName("expirynum")
	public String expiryDays;
	/** 优惠券开始时间 */
	@SerializedName("expiry_begin")
	public String expiryBegin;
	/** 优惠券结束时间 */
	@SerializedName("expiry_end")
	public String expiryEnd;
}
