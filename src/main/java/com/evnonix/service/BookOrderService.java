/*
 * Retrofit interface for order calls: reading an order's detail or its passenger info, and the
 * confirm, cancel, receive and ignore actions on an order. Only @Query is used, so every argument
 * goes into the URL query string, even on POST calls. Each call returns an RxJava Observable, and
 * Retrofit runs the request when it is subscribed. Several calls reply with a full Order, while
 * the others wrap a status flag or code in the small nested result classes.
 */
package com.evnonix.service;

import com.evnonix.activity.MapAvatarActivity;
import com.evnonix.model.Order;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface BookOrderService {
    @GET("/v1/bookorder/detail")
    Observable<Order> getBookOrder(@Query("id") long id, @Query("type") int type);

    /**
     * Same path as the two-argument getBookOrder; only this overload adds the usertype query
     * parameter.
     */
    @GET("/v1/bookorder/detail")
    Observable<Order> getBookOrder(@Query("id") long id, @Query("type") int type, @Query("usertype") int usertype);

    @GET("/v1/bookorder/passenger")
    Observable<PassengerOrderInfo> getPassengerInfo(@Query("route_match_id") long id);

    @POST("/v1/bookorder/passenger_cancel")
    Observable<PassengerCancelResult> passengerCancel(@Query("bookorder_id") long bookOrderId, @Query("reason") String cause, @Query("type") int type);

    @GET("/v1/passenger/confirm_bookorder")
    Observable<Order> confirmOrder(@Query("bookorderid") long bookorderid);

    @POST("/v1/passenger/call_cancel")
    Observable<CancelReault> cancelBookOrder(@Query("bookorderid") long bookorderid);

    @POST("/v1/passenger/willpayed_cancel")
    Observable<Order> payCancel(@Query("bookorderid") long orderId, @Query("reason") String reason);

    @POST("/v1/driver/receive_bookorder")
    Observable<ReceiveResult> receiveOrder(@Query("route_match_id") long id, @Query("order_from") int orderFrom);

    @POST("/v1/driver/ignore_bookorder")
    Observable<RefuseResult> refuseOrder(@Query("route_match_id") long id);

    public class ReceiveResult {
        public int rt;
        public String ret_msg;
        public Order bookorder;
    }

    public class CancelReault {
        public int rt;
        public Order bookorder;
    }


    public class RefuseResult {
        public boolean success;
    }

    public class PassengerCancelResult {
        public boolean success;
        public String ret_msg;
    }

    public class PassengerOrderInfo implements Serializable {
        public long id;
        public String name;
        public String headimg;
        /**
         * The element type is declared inside an activity class, so this reply model depends on
         * that UI package.
         */
        public ArrayList<MapAvatarActivity.AMBean> param;

    }
}
