/*
 * Serializable trip order that wraps a BookOrder together with passenger and driver places, car,
 * driver, passenger, a favourite flag, timers and ads. JSON keys are mapped by SerializedName
 * wherever the names differ.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;
import com.evnonix.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;

/** 行程订单 */
public class Order implements Serializable {

	public BookOrder bookorder;

	@SerializedName("passenger_place")
	public Place passengerPlace;

	@SerializedName("driver_place")
	public Place driverPlace;

	@SerializedName("carinfo")
	public Car car;

	public Person driver;

	public Person passenger;

	@SerializedName("favorite")
	public int enshrine;

	public int mask;

	@SerializedName("compete_order_millis")
	public long competeOrderMillis;

	@SerializedName("pay_order_millis")
	public long payOrderMillis;

	public ArrayList<AdBean> ad;

	private long remail_millis;

	/**
	 * Computes the milliseconds elapsed since bookorder.statetime and clamps the result at zero:
	 * now 5000 with statetime 7000 gives 0. bookorder must be non-null, and the value stored by
	 * setRemail_millis is not used.
	 */
	public long getRemail_millis() {
		long millis = TimeUtils.currentTimeMillis() - bookorder.statetime;
		if (millis <= 0) {
			millis = 0;
		}
		return millis;
	}

	public void setRemail_millis(long remail_millis) {
		this.remail_millis = remail_millis;
	}
}
