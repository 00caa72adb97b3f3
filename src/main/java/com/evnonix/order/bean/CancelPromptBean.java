/*
 * Parses one delimited string into start and end hours and minutes, a title and a message.
 */
package com.evnonix.order.bean;

import java.io.Serializable;

public class CancelPromptBean implements Serializable {

	public int st_hour;
	
	public int st_minute;
	
	public int end_hour;
	
	public int end_minute;
	
	public String title;
	
	public String message;
	
	/**
	 * The format is "H:M||H:M||title||message". With limit 4, "||" inside the message stays.
	 * "22:30||06:00||T||M" gives 22, 30, 6, 0. Fewer than four parts throws.
	 */
	public CancelPromptBean(String string) {
		String[] split_top = string.split("\\|\\|", 4);
		String startTime = split_top[0];
		String endTime = split_top[1];
		this.st_hour = Integer.parseInt(startTime.split(":", 2)[0]);
		this.st_minute = Integer.parseInt(startTime.split(":", 2)[1]);
		this.end_hour = Integer.parseInt(endTime.split(":", 2)[0]);
		this.end_minute = Integer.parseInt(endTime.split(":", 2)[1]);
		this.title = split_top[2];
		this.message = split_top[3];
		
	}
	
	
}
