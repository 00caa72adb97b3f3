package com.evnonix.order.bean;

import com.baidu.location.BDLocation;
import com.evnonix.utils.position.GeoLocation;

import java.io.Serializable;

/**
 * Longitude and latitude copied from a BDLocation or a GeoLocation. The no-argument constructor
 * leaves both at 0.0.
 */
public class GpsLocation implements Serializable {
	
	public GpsLocation() {
	}
	
	public GpsLocation(BDLocation location) {
		this.longitute = location.getLongitude();
		this.latitude = location.getLatitude();
		
	}

	public GpsLocation(GeoLocation location) {
		this.longitute = location.longitude;
		this.latitude = location.latitude;
	}

	public double longitute;
	
	public double latitude;
}
