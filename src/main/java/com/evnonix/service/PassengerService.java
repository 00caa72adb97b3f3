/*
 * Passenger flow: home reads counters and a hint, publishFirstRoute or publishRoute posts a trip
 * request as a form body, waitOrderMatch reads the waiting state of an order, and callPrompt
 * fetches prompt text. Both publish methods reply with PublishRoute, which carries the order read
 * from the bookorder key.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Order;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface PassengerService {

    /**
     * Reply to both publish methods; order is mapped from the JSON key bookorder, and price is a
     * whole int.
     */
    public static class PublishRoute {
        public boolean success;
        @SerializedName("bookorder")
        public Order order;
        public String reason;
        public int code;
        public int price;
    }

    public static class HomeResult {
        public int deal;
        public int pay;
        public String temp_order_price_hint;//一次性临时单提醒
    }

    @GET("/v1/passenger/home")
    Observable<HomeResult> home();

    /**
     * start_time is filled from the JSON key call_time; the ids and times are longs, and the
     * counts are ints.
     */
    public static class PassengerWaitResult implements Serializable {
        public long bookorder_id;
        public int current_state;
        public long compete_order_millis;
        public long avg_accept_time_millis; //平均等待多长时间
        @SerializedName("call_time")
        public long start_time;      //求救时间
        public int match_num;
        public int push_num;
        public String notify_hint;
    }

    /**
     * Same path and form keys as publishRoute, plus family_name and sex; both methods send the
     * time under usetime and continueCall as an int.
     */
    @FormUrlEncoded
    @POST("/v1/route/passenger_send")
    Observable<PublishRoute> publishFirstRoute(@Field("favorite_flag") int favorite_flag, @Field("route_ids") String route_ids, @Field("startname") String start_address, @Field("endname") String end_address, @Field("startcity") String start_real_city, @Field("endcity") String end_real_city, @Field("start_district") String start_city, @Field("end_district") String end_city, @Field("start_lat") double start_lat, @Field("start_lng") double start_lng, @Field("end_lat") double end_lat, @Field("end_lng") double end_lng, @Field("usetime") long starttime, @Field("carmodel") String carmodel, @Field("family_name") String familyName, @Field("sex") String sex, @Field("route_type") String route_type, @Field("passenger_mark") String passenger_mark,@Field("continueCall")int continueCall);

    @FormUrlEncoded
    @POST("/v1/route/passenger_send")
    Observable<PublishRoute> publishRoute(@Field("favorite_flag") int favorite_flag, @Field("route_ids") String route_ids, @Field("startname") String start_address, @Field("endname") String end_address, @Field("startcity") String start_real_city, @Field("endcity") String end_real_city, @Field("start_district") String start_city, @Field("end_district") String end_city, @Field("start_lat") double start_lat, @Field("start_lng") double start_lng, @Field("end_lat") double end_lat, @Field("end_lng") double end_lng, @Field("usetime") long usetime, @Field("carmodel") String carmodel, @Field("route_type") String route_type, @Field("passenger_mark") String passenger_mark,@Field("continueCall")int continueCall);

    /**
     * Sends the order id under key bookorder_id; each call makes one request, so any polling is
     * done by calling again.
     */
    @GET("/v1/route/passenger_waiting")
    Observable<PassengerWaitResult> waitOrderMatch(@Query("bookorder_id") long id);

    public static class ContentResult {
        public String content;
        public String passenger_rule;
    }
    @GET("/v1/bookorder/call_prompt")
    Observable<ContentResult> callPrompt();

}
