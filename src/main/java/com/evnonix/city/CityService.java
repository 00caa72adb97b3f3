/*
 * Retrofit interface for the city endpoints: listing opened cities, resolving coordinates to a
 * city, and reporting the user's city by its code. Each call returns an RxJava Observable that the
 * caller subscribes to.
 */
package com.evnonix.city;

import com.evnonix.model.CityBean;

import java.io.Serializable;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * app 开启的城市
 */
public interface CityService {

    @GET("/v1/sys/cities")
    Observable<CityResult> getEnableCitys(@Query("open") int open);


    /**
     * Returns the resolved city directly, which CitySelectedManager uses to fill an empty
     * selection.
     */
    @GET("/v1/place/locate_city")
    Observable<CityBean> getLocateCity(@Query("type") int type, @Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * 上报用户所在城市
     */
    @POST("/v1/sys/set_city")
    Observable<SetCityResult> getSetResult(@Query("city_id") int cityId);


    /**
     * Response wrapper for the opened-cities list; CitySelectedManager reads only cities.
     */
    class CityResult {
        public List<CityBean> cities;
        public int size;
    }

    class SetCityResult implements Serializable{
        public boolean success;
        public String ret_msg;
    }



}
