/*
 * Serializable model of a route a driver has edited. Unlike DriverRoute, several of its fields are
 * read from snake_case JSON keys such as route_name, start_name, end_name and start_time, and it
 * has no city id.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 司机修改的路线数据model */
public class DriverModifyRoute implements Serializable {

	public long id;

	public long route_driver_id;

	public int run;

	public int price;

	@SerializedName("route_name")
	public String routename;

	public int route_type;

	public int route_state;

	@SerializedName("start_name")
	public String startname;

	@SerializedName("end_name")
	public String endname;

	public double start_latitude;

	public double start_longitude;

	public double end_latitude;

	public double end_longitude;

	@SerializedName("start_time")
	public long starttime;

	public String cartype;
}
