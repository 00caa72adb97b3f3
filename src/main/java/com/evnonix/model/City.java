/*
 * Serializable city record; NewCity.setNewData fills only name, citycode, open and the center
 * coordinates, leaving the other fields at their defaults.
 */
package com.evnonix.model;

import java.io.Serializable;

/**
 * 城市Model
 *
 */
public class City implements Serializable {

	public String name;
	public String shortname;
	//首字母
	public String pinyin;
	public int citycode;
	public int open; //0 1
	public double center_latitude;
	public double center_longitude;
	public long provinceid;
    public String for_short;
    
}
