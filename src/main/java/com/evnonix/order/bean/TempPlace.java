/*
 * One end of a temporary route. flag says whether it stands for the GPS fix in gpsLocation, for
 * the picked placeBean, or for nothing set.
 */
package com.evnonix.order.bean;

import com.evnonix.model.PlaceBean;

import java.io.Serializable;

public class TempPlace implements Serializable {

	public static final int FLAG_NULL = 0;
	
	public static final int FLAG_GPS = 1;
	
	public static final int FLAG_ADDRESS = 2;
	
	public int flag;
	
	public GpsLocation gpsLocation;
	
	public PlaceBean placeBean;
	
}
