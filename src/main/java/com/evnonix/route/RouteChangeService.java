/*
 * Retrofit declarations for driver routes: one GET lists them, and one POST applies the change
 * named by type to the route with the given id.
 */
package com.evnonix.route;

import com.evnonix.model.DriverRoute;

import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface RouteChangeService {

    @GET("/v1/driver/route_list")
    Observable<RouteRefreshResult> refreshRoutes();

    @POST("/v1/driver/change_state_route")
    Observable<RouteChangeResult> changeRoute(
            @Query("type") String type,
            @Query("route_driver_id") long routeDriverId
    );

    /**
     * The call can finish without an error and still carry success false, with the reason in
     * ret_msg.
     */
    class RouteChangeResult {
        public boolean success;
        public String ret_msg;
    }

    class RouteRefreshResult {
        public ArrayList<DriverRoute> results;
        public int count;
    }
}
