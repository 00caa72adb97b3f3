/*
 * Serializable row of the positionlist table; count carries the times column.
 */
package com.evnonix.position;

import java.io.Serializable;

public class DbPositionBean implements Serializable{
	public int count;
	public String name;
    public String business;
    public String cityid;
    public String city;
    public String district;
	public Location location;
}
