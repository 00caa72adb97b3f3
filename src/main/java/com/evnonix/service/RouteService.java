/*
 * Route quoting and lookup: getRoutePrice and getDriverRoutePrice each have two overloads that hit
 * the same path with different key sets. getUnopen has two overloads of nearby_routes, with or
 * without a location. checkRoute asks whether a driver may publish. All values go as query
 * parameters.
 */
package com.evnonix.service;

import com.evnonix.model.DriverRoute;
import com.evnonix.model.RoutePrice;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface RouteService {

    public static class UnOpenResult {

        public List<DriverRoute> results;
        public int size;

    }

    public static class RouteCheckResult {
        public boolean can_send;
        public String ret_msg;
    }

    /**
     * Driver quote; distance, price and city_id are all ints.
     */
    public static class DriverRoutePrice {
        public int distance;
        public int price;
        public int city_id;
    }

    /**
     * This overload uses the keys startlati, startlong, endlati and endlong, while the other uses
     * start_lat, start_lng, startcity and endcity; choosing an overload decides which keys the
     * server receives.
     */
    @GET("/v1/route/passenger_send_param")
    Observable<RoutePrice> getRoutePrice(@Query("startname") String start_address, @Query("startlati") double start_lat, @Query("startlong") double start_lng, @Query("endname") String end_address, @Query("start_district") String start_city, @Query("end_district") String end_city, @Query("endlati") double end_lat, @Query("endlong") double end_lng);

    @GET("/v1/route/passenger_send_param")
    Observable<RoutePrice> getRoutePrice(@Query("startname") String start_address, @Query("endname") String end_address, @Query("start_district") String start_city, @Query("end_district") String end_city, @Query("startcity") String start_real_city, @Query("endcity") String end_real_city, @Query("start_lat") double start_lat, @Query("start_lng") double start_lng, @Query("end_lat") double end_lat, @Query("end_lng") double end_lng);

    /**
     * The radius is sent as a String next to the latitude and longitude.
     */
    @GET("/v1/route/nearby_routes")
    Observable<UnOpenResult> getUnopen(@Query("cityid") String area_id, @Query("latitude") double lat, @Query("longitude") double lng, @Query("radius") String radius);

    /**
     * Sends only the city id, with no location or radius.
     */
    @GET("/v1/route/nearby_routes")
    Observable<UnOpenResult> getUnopen(@Query("cityid") String area_id);

    /**
     * Takes no parameters and answers with can_send and a message.
     */
    @GET("/v1/route/driver_send_check")
    Observable<RouteCheckResult> checkRoute();

    /**
     * Uses the same key pattern as the first getRoutePrice overload, adding startcity, endcity and
     * carmodelid.
     */
    @GET("/v1/route/driver_send_param")
    Observable<DriverRoutePrice> getDriverRoutePrice(@Query("startname") String start_address, @Query("startlati") double start_lat, @Query("startlong") double start_lng, @Query("endname") String end_address, @Query("endlati") double end_lat, @Query("endlong") double end_lng,@Query("startcity") String start_real_city, @Query("endcity") String end_real_city,@Query("carmodelid") String carmodel);

    /**
     * Uses the same key pattern as the second getRoutePrice overload, adding carmodelid.
     */
    @GET("/v1/route/driver_send_param")
    Observable<DriverRoutePrice> getDriverRoutePrice(@Query("startname") String start_address, @Query("endname") String end_address, @Query("start_district") String start_city, @Query("end_district") String end_city, @Query("startcity") String start_real_city, @Query("endcity") String end_real_city, @Query("start_lat") double start_lat, @Query("start_lng") double start_lng, @Query("end_lat") double end_lat, @Query("end_lng") double end_lng,@Query("carmodelid") String carmodel);

}
