/*
 * Splits an epoch-millisecond time into hour (0–23) and minute in the default time zone, by
 * formatting it as HH:mm and parsing both halves.
 */
package com.evnonix.order.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HourMinuteBean implements Serializable {

	public int hour;
	
	public int minute;

	public HourMinuteBean(long departureTime) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = new Date(departureTime);
		String dateString = format.format(date);
		this.hour = Integer.parseInt(dateString.split(":",2)[0]);
		this.minute = Integer.parseInt(dateString.split(":",2)[1]);
	}
	
	
}
