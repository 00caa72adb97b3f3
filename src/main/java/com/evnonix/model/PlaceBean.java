package com.evnonix.model;

import com.evnonix.utils.position.GeoLocation;

import java.io.Serializable;

/**
 * 输入查询周边返回码
 */
public class PlaceBean implements Serializable {

    public String city;
    public String cityid;
    public String name;
    public String district;
    public String business;
    /**
     * May be null; Location.from replaces a null location with a new GeoLocation.
     */
    public GeoLocation location;

}
