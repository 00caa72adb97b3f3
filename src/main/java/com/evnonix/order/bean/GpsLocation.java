package com.evnonix.order.bean;

import com.baidu.location.BDLocation;

import java.io.Serializable;

/**
 * Longitude and latitude copied from a BDLocation. The no-argument constructor leaves both at 0.0.
 */
public class GpsLocation implements Serializable {
	
	public GpsLocation() {
	}
	
	public GpsLocation(BDLocation location) {
		this.longitute = location.getLongitude();
		this.latitude = location.getLatitude();
		
	}

	public double longitute;
	
	public double latitude;
}
