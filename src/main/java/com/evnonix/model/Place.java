/*
 * Serializable pair of start and end coordinates stored as floats and mapped from the start_ and
 * end_ latitude and longitude JSON keys.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 上车地点和下车地点 */
public class Place implements Serializable {

	@SerializedName("start_latitude")
	public float startLat;

	@SerializedName("start_longitude")
	public float startLng;

	@SerializedName("end_latitude")
	public float endLat;

	@SerializedName("end_longitude")
	public float endLng;
}
