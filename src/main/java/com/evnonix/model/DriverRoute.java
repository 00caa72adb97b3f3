/*
 * Serializable driver route-list item holding price, type and state codes, start and end names and
 * coordinates, start time, car type and city id, each read from a JSON key of the same name.
 */
package com.evnonix.model;

import java.io.Serializable;

/** 路线列表的bean */
public class DriverRoute implements Serializable {

	public long id;

	public long route_driver_id;

	public int run;

	public int price;

	public String routename;

	public int route_type;

	public int route_state;

	public String startname;

	public String endname;

	public double start_latitude;

	public double start_longitude;

	public double end_latitude;

	public double end_longitude;

	public long starttime;

	public String cartype;

	public int city_id;

}
