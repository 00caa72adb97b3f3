/*
 * Declares the Retrofit GET call that turns coordinates, sent as latitude and longitude query
 * parameters, into a NewCity observable.
 */
package com.evnonix.newpage.city;

import com.evnonix.model.NewCity;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface CityService {
    @GET("/v3/misc/location_info")
    public Observable<NewCity> getLocateCity(
            @Query("latitude") double latitude, @Query("longitude") double longitude);
}
