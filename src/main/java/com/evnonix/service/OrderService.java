/*
 * Order-side endpoints: paged order lists for drivers and passengers, the driver's go-now list,
 * passenger call cancellation, the driver's answer to a cancel request, and route-matched
 * temporary and nearby order lists. The state constants give the integer codes an order status can
 * hold. Every call sends its values as query parameters and returns an RxJava Observable of a
 * Gson-parsed result type.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Order;
import com.evnonix.model.PlaceBean;

import java.io.Serializable;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface OrderService {

    /**
     * Codes form groups: 1 to 8 for calling and payment, 20 to 23 for the trip after acceptance,
     * and 91 and 92 for cancellation; several distinct codes share the same cancelled label, so
     * logic must compare codes rather than labels.
     */
    public final static int STATE_CALLING = 1;           //已呼叫
    public final static int STATE_CALL_TIMEOUT = 2;      //已超时
    public final static int STATE_CALL_CANCEL = 3;       //已取消
    public final static int STATE_PAYING = 4;            //待支付
    public final static int STATE_PAY_TIMEOUT = 5;       //已过期
    public final static int STATE_PAY_CANCEL = 6;        //已取消
    public final static int STATE_OPERATION_CANCEL = 7;  //已取消
    public final static int STATE_PAYED = 8;             //已支付
    public final static int STATE_CANCELING = 91;        //取消中
    public final static int STATE_CANCELING_FINISHED = 92; //已取消
    public final static int STATE_BOARDING = 20; //已接单
    public final static int STATE_ONBOARD = 21;  //已接到
    public final static int STATE_INCAR = 22;    //已上车
    public final static int STATE_FINISHED = 23; //已完成

    public static class OrderCancelResult {
        public int rt;
        public String msg;
        @SerializedName("bookorder")
        public Order order;
    }

    /**
     * orders is read from the JSON key results, and has_more is a real boolean here, unlike the
     * integer hasMore in TempOrderListResult.
     */
    public class OrderListResult implements Serializable {
        @SerializedName("results")
        public List<Order> orders;
        public boolean has_more;
        public int total;
        public int size;  //一条本次返回列表中有元素的个数
    }

    /**
     * hasMore arrives as an integer, and isHasMore turns it into a boolean by treating exactly 1
     * as true; 0, 2 or any other value reads as false.
     */
    public class TempOrderListResult implements Serializable {
        @SerializedName("results")
        public List<Order> orders;
        public int hasMore;
        public int total;
        public int start_flag;
        public int end_flag;
        /**
         * Each end place arrives as a nested PlaceBean object.
         */
        public PlaceBean start_place;
        public PlaceBean end_place;

        public boolean isHasMore() {
            return hasMore == 1;
        }
    }

    /**
     * Result of cancelApply: a success flag and a message string.
     */
    public static class CalcelApplyResult {
        public boolean success;
        public String ret_msg;
    }

    /**
     * Paging keys differ per endpoint: pageindex and pagesize here, pageIndex and pageSize for
     * getGonowList, page_index and page_size for nearby orders, so each must be copied exactly.
     */
    @GET("/v1/driver/bookorder_list")
    Observable<OrderListResult> driverOrderList(@Query("type") int order_type, @Query("pageindex") int pageindex, @Query("pagesize") int pagesize);

    @GET("/v1/passenger/bookorder_list")
    Observable<OrderListResult> passengerOrderList(@Query("type") int order_type, @Query("pageindex") int pageindex, @Query("pagesize") int pagesize);

    @GET("/v1/driver/go_now_bookorder")
    Observable<OrderListResult> getGonowList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("start_gps_longitute") double start_gps_longitute, @Query("start_gps_latitude") double start_gps_latitude);

    @POST("/v1/passenger/call_cancel")
    Observable<OrderCancelResult> callCancel(@Query("bookorderid") long id, @Query("reason") String reason);

    /**
     * The admit value goes out under the key mark.
     */
    @POST("/v1/bookorder/driver_deal_passenger_cancel")
    Observable<CalcelApplyResult> cancelApply(@Query("bookorder_id") long id, @Query("mark") int admit);

    /**
     * For each end it sends a GPS pair, longitude first under the key spelling longitute, and a
     * separate lat/lng pair; the method derives neither pair from the other.
     */
    @GET("/v1/temporder/bookorder_list")
    Observable<TempOrderListResult> driverTempOrderList(@Query("start_flag") int start_flag, @Query("end_flag") int end_flag, @Query("start_gps_longitute") double start_gps_longitute, @Query("start_gps_latitude") double start_gps_latitude, @Query("end_gps_longitute") double end_gps_longitute, @Query("end_gps_latitude") double end_gps_latitude, @Query("startname") String startname, @Query("start_district") String start_district, @Query("startcity") String startcity, @Query("endname") String endname, @Query("end_district") String end_district, @Query("endcity") String endcity, @Query("start_lat") double start_lat, @Query("start_lng") double start_lng, @Query("end_lat") double end_lat, @Query("end_lng") double end_lng);

    /**
     * Takes the same parameters as driverTempOrderList with page_index and page_size in front, and
     * returns the same TempOrderListResult.
     */
    @GET("/v1/nearbyOrder/bookorder_list")
    Observable<TempOrderListResult> getNearbyMatchOrders(@Query("page_index") int page_index, @Query("page_size") int page_size, @Query("start_flag") int start_flag, @Query("end_flag") int end_flag, @Query("start_gps_longitute") double start_gps_longitute, @Query("start_gps_latitude") double start_gps_latitude, @Query("end_gps_longitute") double end_gps_longitute, @Query("end_gps_latitude") double end_gps_latitude, @Query("startname") String startname, @Query("start_district") String start_district, @Query("startcity") String startcity, @Query("endname") String endname, @Query("end_district") String end_district, @Query("endcity") String endcity, @Query("start_lat") double start_lat, @Query("start_lng") double start_lng, @Query("end_lat") double end_lat, @Query("end_lng") double end_lng);
}
