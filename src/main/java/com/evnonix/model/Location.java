/*
 * Serializable place with name, city, district and area text plus longitude and latitude; Gson
 * maps the city_id, city_name and area keys onto cityId, cityName and business. from builds one
 * from a PlaceBean, and the isNull pair tests whether a place is still unset.
 */
package com.evnonix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evnonix.utils.position.GeoLocation;

import java.io.Serializable;

public class Location implements Serializable {

    public String name;
    @SerializedName("city_id")
    public String cityId;
    @SerializedName("city_name")
    public String cityName;
    public String address;
    public String distance;
    public String district;
    @SerializedName("area")
    public String business;

    public double longitude;
    public double latitude;

    public Location() {
    }

    public Location(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Never returns null: a null PlaceBean gives an empty Location with zero coordinates, which
     * isNull reports as unset. A PlaceBean whose location is null gets a new GeoLocation assigned
     * into it, so the caller's object is changed, and the coordinates are then read from that new
     * GeoLocation. address and distance are always set to empty strings.
     */
    public static Location from(PlaceBean placeBean) {
        Location location = new Location();
        if (placeBean != null) {
            if (placeBean.location == null) {
                placeBean.location = new GeoLocation();
            }
            location.name = placeBean.name;
            location.cityId = placeBean.cityid;
            location.cityName = placeBean.city;
            location.address = "";
            location.business = placeBean.business;
            location.distance = "";
            location.district = placeBean.district;
            location.latitude = placeBean.location.latitude;
            location.longitude = placeBean.location.longitude;
        }

        return location;
    }

    /**
     * Null-tolerant form of isNull, where a null reference also counts as unset.
     */
    public static boolean isNull(Location loc) {
        return loc == null || loc.isNull();
    }

    /**
     * Unset means an empty name and both coordinates within 0.0001 of zero.
     */
    public boolean isNull() {
        // Any name, or either coordinate at 0.0001 or beyond, makes the place count as set; e.g.
        // an empty name with latitude 0.00005 and longitude 0 gives true.
        return TextUtils.isEmpty(name) && Math.abs(latitude) < 0.0001 && Math.abs(longitude) < 0.0001;
    }
}
