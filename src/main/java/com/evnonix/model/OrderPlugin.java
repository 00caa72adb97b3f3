/*
 * Serializable holder of one public int flag, bing_enable, with no logic.
 */
package com.evnonix.model;

import java.io.Serializable;

public class OrderPlugin implements Serializable {

	/**
	 * 是否支持拼车
	 */
	public int bing_enable;
	
}
