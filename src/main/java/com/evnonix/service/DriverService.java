/*
 * Declares the Retrofit endpoints a driver client uses to publish, edit and withdraw routes, read
 * its home summary and route list, poll a match and upload licence images. Each endpoint returns
 * an RxJava Observable that emits the Gson-parsed response body. Most calls send every value as a
 * URL query parameter, even on POST; only uploadLicence sends a form-encoded body. Result types
 * are nested here and filled by field name, or by the @SerializedName key where one is given, so
 * renaming an unannotated field breaks parsing of that value.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.DriverModifyRoute;
import com.evnonix.model.DriverRoute;

import java.io.Serializable;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface DriverService {

    /**
     * Response of getPublishedRoute; count is read from the server as sent and is not computed
     * from the size of results.
     */
    public class DriverPublishedRoute {
        public int count;
        public List<DriverRoute> results;
    }

    /**
     * Same path as updateSingleRoute, but it sends city_id instead of the two district names; both
     * edit the route whose id goes under key id and answer with RouteModifyResult.
     */
    @POST("/v1/route/update_driver_send")
    Observable<RouteModifyResult> updateDriverRoute(@Query("startname") String startAddress, @Query("endname") String endAddress, @Query("starttime") long startTimeLong, @Query("endtime") long endTimeLong, @Query("startstate") int startMorning, @Query("endstate") int endNight, @Query("city_id") String cityId, @Query("route_type") int type, @Query("id") long changeRouteId);

    /**
     * Carries start_district and end_district where updateDriverRoute carries city_id; the
     * remaining keys match, so a change to a shared key must be made in both methods.
     */
    @POST("/v1/route/update_driver_send")
    Observable<RouteModifyResult> updateSingleRoute(@Query("startname") String start_address, @Query("endname") String end_address, @Query("start_district") String start_city, @Query("end_district") String end_city, @Query("starttime") long starttime, @Query("endtime") long endtime, @Query("startstate") int startState, @Query("endstate") int endState, @Query("route_type") int type, @Query("id") long changeRouteId);

    /**
     * Dashboard counters from getDriverHome; go and route are filled from the JSON keys goNum and
     * temp_order, so their Java names differ from the wire names.
     */
    public class DriverHomeResult implements Serializable {
        public int bookorder;
        public int carry;
        @SerializedName("goNum")
        public int go;
        public int receive;
        public double income;
        public double run;
        public double star;
        @SerializedName("temp_order")
        public int route;
    }

    /**
     * Shared by publishRouteNormal and publishRouteFirstTime, so a change here affects both
     * publishing paths.
     */
    public class PublishRouteResult implements Serializable {
        public boolean success;
        public int checked;
        public String ret_msg;
        public String reason;
        public boolean showInviteCode;
    }

    /**
     * State returned by pollState; match_id is a long, in line with the long id that pollState
     * sends.
     */
    public static class PollResult {
        public int current_state;
        public long match_id;
        public String receiver_name;
        public int receiver_id;
    }

    public static class DriverRouteChange {
        public boolean success;
    }

    /**
     * Returned by both update methods; route holds the edited route as a DriverModifyRoute.
     */
    public static class RouteModifyResult implements Serializable {
        public boolean success;
        public int checked;
        public DriverModifyRoute route;
    }

    /**
     * Posts to the same path as publishRouteFirstTime with route fields only; the first-time
     * variant appends car and driver identity keys, so the shared keys must stay identical in both
     * methods.
     */
    @POST("/v1/route/driver_send")
    Observable<PublishRouteResult> publishRouteNormal(@Query("startname") String start_address, @Query("endname") String end_address, @Query("start_district") String start_city, @Query("end_district") String end_city, @Query("startcity") String start_real_city, @Query("endcity") String end_real_city, @Query("start_lat") double start_lat, @Query("start_lng") double start_lng, @Query("end_lat") double end_lat, @Query("end_lng") double end_lng, @Query("starttime") long starttime, @Query("endtime") long endtime, @Query("startstate") int startState, @Query("endstate") int endState);

    @POST("/v1/route/driver_send")
    Observable<PublishRouteResult> publishRouteFirstTime(@Query("startname") String start_address, @Query("endname") String end_address, @Query("start_district") String start_city, @Query("end_district") String end_city, @Query("startcity") String start_real_city, @Query("endcity") String end_real_city, @Query("start_lat") double start_lat, @Query("start_lng") double start_lng, @Query("end_lat") double end_lat, @Query("end_lng") double end_lng, @Query("starttime") long starttime, @Query("endtime") long endtime, @Query("startstate") int startState, @Query("endstate") int endState, @Query("car_color") String carColor, @Query("carmodel_id") String carModel, @Query("carnum_front") String carNumFront, @Query("carnum_back") String carNumBack, @Query("family_name") String familyName, @Query("sex") String sex);

    @GET("/v1/driver/home")
    Observable<DriverHomeResult> getDriverHome();

    @GET("/v1/driver/route_list")
    Observable<DriverPublishedRoute> getPublishedRoute();

    /**
     * The change type goes out as a string under key type, and the route id under route_driver_id.
     */
    @POST("/v1/driver/change_state_route")
    Observable<DriverRouteChange> changeDriverRoute(@Query("type") String changeType, @Query("route_driver_id") long route_id);

    /**
     * Each call makes one request; any repeated polling is done by the caller calling again.
     */
    @GET("/v1/route/driver_match_query")
    Observable<PollResult> pollState(@Query("match_id") long matchId);

    public static class LicenceUploadResult {
        public boolean success;
        public String ret_msg;
    }

    @FormUrlEncoded
    @POST("/v2/user/update_info")
    Observable<LicenceUploadResult> uploadLicence(@Field("drive_licence") String driveLicenceImage, @Field("drive_book") String driveBookImage, @Field("from") int from);
}
