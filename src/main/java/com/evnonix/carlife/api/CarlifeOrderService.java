/*
 * Declares the order calls: listing orders, loading an order's status, cancelling it and adding a
 * comment. The list and comment calls post a JsonBody. The status and cancel calls send only
 * "order_id" as a form field, and both emit the resulting CarlifeOrder.
 */
package com.evnonix.carlife.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface CarlifeOrderService {

    @POST("/magic/v1/order/list")
    Observable<CarlifeOrdersResponse> getOrders(@Body JsonBody body);

    @FormUrlEncoded
    @POST("/magic/v1/order/status")
    Observable<CarlifeOrder> loadOrderDetails(@Field("order_id") long order_id);

    @FormUrlEncoded
    @POST("/magic/v1/order/cancel")
    Observable<CarlifeOrder> cancelOrder(@Field("order_id") long order_id);

    @POST("/magic/v1/order/add_comment")
    Observable<CarlifeCommentResponse> addComment(@Body JsonBody body);

    /**
     * Holds one page of orders plus the LastIdPageResult used to request the following page.
     */
    class CarlifeOrdersResponse implements Serializable {
        public List<CarlifeOrder> orders;
        public LastIdPageResult page;
    }

    class CarlifeCommentResponse implements Serializable{
        /**
         * The JSON key "order_id" is mapped onto orderId.
         */
        @SerializedName("order_id")
        public long orderId;
        public int service_score;
        public int advisor_score;
        public String content;
        public long create_time;
    }
}
