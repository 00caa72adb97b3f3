/*
 * Location endpoints: report posts a string of track points as a form body, getPlaceLocation
 * resolves coordinates into a PlaceBean, and getCityList pages through place hints by city and
 * keyword.
 */
package com.evnonix.service;

import com.evnonix.model.CityBean;
import com.evnonix.model.PlaceBean;
import com.evnonix.model.PositionBean;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface PositionService {

    public static class CityResult {
        public int size;
        public List<CityBean> cities;
    }

    public static class PositionResult {
        public List<PositionBean> results;
        public int total;
        public int size;
    }

    /**
     * Has no fields, so Gson ignores any JSON body; only whether the Observable completes or
     * errors carries information.
     */
    public static class LocationTrackReportResult {

    }

    /**
     * All points travel packed into one string under key data; the format of that string is set by
     * the caller.
     */
    @POST("/v1/gps/order")
    @FormUrlEncoded
    Observable<LocationTrackReportResult> report(@Field("data") String points);

    @GET("/v1/place/location")
    Observable<PlaceBean> getPlaceLocation(@Query("type") int type, @Query("latitude") double latitude, @Query("longitude") double longitude);


    /**
     * Returns a PositionResult rather than a CityResult, and sends the search text under key kw.
     */
    @GET("/v1/place/hint")
    Observable<PositionResult> getCityList(@Query("cityid") String cityid, @Query("pagesize") int pagesize, @Query("pagenum") int pagenum, @Query("kw") String query_content,@Query("type")int type);

}
