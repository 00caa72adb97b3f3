/*
 * Converts between the app's PlaceBean and the DbPositionBean stored in the local position table.
 * Text fields are copied one to one, and GeoLocation latitude/longitude map to Location lat/lng.
 */
package com.evnonix.position;

import com.evnonix.model.PlaceBean;
import com.evnonix.utils.position.GeoLocation;

public class PlaceTransfromer {
    //PlaceBean对象转换成DbPositionBean对象
    public static DbPositionBean fromPlace(PlaceBean place) {
        DbPositionBean dbPositionBean = new DbPositionBean();
        dbPositionBean.name = place.name;
        dbPositionBean.business = place.business;
        dbPositionBean.cityid = place.cityid;
        dbPositionBean.city = place.city;
        dbPositionBean.district = place.district;
        // A new record starts with a use count of 0. fromPosition does not copy count back.
        dbPositionBean.count = 0;
        Location location = new Location();
        // A null place location still gives a non-null Location at 0,0, so PositionDbManager.add
        // can read lat and lng without a null check.
        if(null != place.location){
            location.lat = place.location.latitude;
            location.lng = place.location.longitude;
        }
        dbPositionBean.location = location;
        return dbPositionBean;
    }

    //将本地查询的位置对象转化成PlaceBean对象
    public static PlaceBean fromPosition(DbPositionBean position) {
        PlaceBean place = new PlaceBean();
        place.business = position.business;
        place.city = position.city;
        place.cityid = position.cityid;
        place.district = position.district;
        place.name = position.name;
        GeoLocation location = new GeoLocation();
        // When position.location is null, the fresh GeoLocation is left exactly as its constructor
        // set it.
        if(null != position.location){
            location.latitude = position.location.lat;
            location.longitude = position.location.lng;
        }
        place.location = location;
        return place;
    }
}
