/*
 * Serializable model of one city, with province and city codes, several name forms, and a centre
 * point given as latitude and longitude.
 */
package com.evnonix.model;

import java.io.Serializable;

/** 开通城市的数据model */
public class CityBean implements Serializable {

	public long provinceid;

	public int citycode;

	public String name;

	public String shortname;

	public String for_short;

	public String pinyin;

	public double center_latitude;

	public double center_longitude;
}
