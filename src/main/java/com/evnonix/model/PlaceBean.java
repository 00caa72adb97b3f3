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

    /**
     * The reverse of Location.from: a place picked on PositionSelActivity (its "bean" result) as
     * the PlaceBean the older screens keep. A null input gives null.
     */
    public static PlaceBean from(Location location) {
        if (location == null) {
            return null;
        }
        PlaceBean placeBean = new PlaceBean();
        placeBean.name = location.name;
        placeBean.cityid = location.cityId;
        placeBean.city = location.cityName;
        placeBean.district = location.district;
        placeBean.business = location.business;
        placeBean.location = new GeoLocation(location.longitude, location.latitude);
        return placeBean;
    }
}
