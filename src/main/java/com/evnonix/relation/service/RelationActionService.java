/*
 * Retrofit interface for actions on another user, given as target_id, and for favorites. Report
 * and mask send a from code and a reason text, while the cancel calls need only the target id.
 * Each method returns an RxJava Observable. Every argument is a @Query, so even the POST calls
 * carry their parameters in the URL query string. The two list endpoints page with page_index and
 * page_size and report further pages through hasMore in their result.
 */
package com.evnonix.relation.service;

import com.evnonix.callcar.model.EnshriendDriver;
import com.evnonix.relation.model.ReasonUser;
import com.evnonix.service.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface RelationActionService {

    @POST("/v1/relation/report")
    Observable<BaseResponse> report(@Query("target_id") long target_id,@Query("from") int from,@Query("reason") String reason);

    @POST("/v1/relation/mask")
    Observable<BaseResponse> shiledMask(@Query("target_id") long target_id,@Query("from") int from,@Query("reason") String reason);

    @POST("/v1/relation/cancel_mask")
    Observable<BaseResponse> cancelMask(@Query("target_id") long target_id);

    /**
     * Sends an order_id along with the target; the reply is EnshriendResult rather than
     * BaseResponse, adding a first flag to code and msg.
     */
    @POST("/v1/relation/favorite")
    Observable<EnshriendResult> enshrines(@Query("target_id") long target_id, @Query("order_id") long order_id);

    @GET("/v1/relation/favorite_list")
    Observable<RelationEnshrineResult> enshrineList( @Query("page_index") int page_index, @Query("page_size") int page_size);

    @POST("/v1/relation/favorite_cancel")
    Observable<BaseResponse> canceEnshrines(@Query("target_id") long target_id);

    /**
     * Lists favorited drivers filtered by a trip: names, districts and cities of both ends, their
     * latitude and longitude, usetime and route_type. The coordinate, time and type arguments are
     * primitives, so every request carries a value for each of them.
     */
    @GET("/v1/route/favorite_route_list")
    Observable<EnshrinedDriverResult> enshrinedDriverList(@Query("page_index") int page_index,
                                                                                @Query("page_size") int page_size,
                                                                                @Query("startname") String startname,
                                                                                @Query("endname") String endname,
                                                                                @Query("start_district") String startDistrict,
                                                                                @Query("end_district") String endDistrict,
                                                                                @Query("startcity") String startcity,
                                                                                @Query("endcity") String endcity,
                                                                                @Query("start_lat") double startLat,
                                                                                @Query("start_lng") double startLng,
                                                                                @Query("end_lat") double endLat,
                                                                                @Query("end_lng") double endLng,
                                                                                @Query("usetime") long usetime,
                                                                                @Query("route_type") int routeType);


    /**
     * Reply to enshrines, declaring its own code and msg fields instead of reusing BaseResponse.
     */
    public static class EnshriendResult {
        public int code;
        public String msg;
        public boolean first;
    }


    /**
     * One page of favorites; hasMore tells whether another page_index can be requested.
     */
    public static class RelationEnshrineResult implements Serializable {
        public boolean hasMore;
        public ArrayList<ReasonUser> result;
    }
    
    /**
     * One page of favorited drivers, with coupon data in hascoupon and coupon_msg and a hint
     * alongside code and msg.
     */
    public static class EnshrinedDriverResult implements Serializable {
        public int code;
        public String hint;
        public boolean hascoupon;
        public String coupon_msg;
        public boolean hasMore;
        public String msg;
        public ArrayList<EnshriendDriver> results;
    }
}
