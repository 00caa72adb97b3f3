/*
 * Declares two form-encoded Retrofit POSTs: one sends a latitude and longitude pair and gets back
 * a Location, the other uploads track data as one string field.
 */
package com.evnonix.api;

import com.evnonix.model.Location;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface PositionService {
    @FormUrlEncoded
    @POST("/v3/misc/location")
    public Observable<Location> getPlaceLocation(
            @Field("latitude") double latitude,
            @Field("longitude") double longitude
    );

    /**
     * Has no fields, so no response data is kept.
     */
    static class LocationTrackReportResult {
    }

    @FormUrlEncoded
    @POST("/v1/gps/order")
    public Observable<LocationTrackReportResult> report(
            @Field("data") String data
    );
}
