/*
 * Retrofit declarations for ride orders: the driver's order lists and accept call, and the
 * passenger's booking, cancel and confirm calls. It also covers route pricing, order state lookup
 * and two auxiliary lookups. Every call except queryBingPlan and callPrompt posts a JsonBody.
 * Results are parsed into NewOrder, OrderResult and the nested types. TimeRange and BingParams add
 * helpers that turn second offsets from midnight into hours, HH:mm text and an in-range test.
 * OrderResult's batch helper runs only when a caller invokes it on a received list.
 */
package com.evnonix.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderPlugin;
import com.evnonix.model.OrderStateBean;
import com.evnonix.model.Role;
import com.evnonix.model.RoutePrice;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

import rx.Observable;

public interface OrderService {

    /**
     * The four driver list variants differ only by path; all return OrderResult with its last-id
     * page.
     */
    @POST("/v3/order/list_driver_gonow")
    Observable<OrderResult> getGoNowOrders(@Body JsonBody requestBody);

    @POST("/v3/order/list_driver_near")
    Observable<OrderResult> getNearbyOrders(@Body JsonBody requestBody);

    @POST("/v3/order/list_driver_down")
    Observable<OrderResult> getOffWorkOrders(@Body JsonBody requestBody);

    @POST("/v3/order/list_driver_up")
    Observable<OrderResult> getOnWorkOrders(@Body JsonBody requestBody);

    @POST("/v3/order/detail")
    Observable<NewOrder> getOrderDetails(@Body JsonBody requestBody);

    @POST("/v3/order/driver_receive")
    Observable<NewOrder> acceptOrder(@Body JsonBody requestBody);

    /**
     * 进行中订单
     */
    @POST("/v3/order/list_driver")
    Observable<OrderResult> getMyOrders(@Body JsonBody requestBody);

    /**
     * 出行的订单
     */
    @POST("/v3/order/list_passenger")
    Observable<OrderResult> getTripOrders(@Body JsonBody requestBody);

    /**
     * 乘客预约订单
     */
    @POST("/v3/order/passenger_send")
    Observable<NewOrder> bookingOrder(@Body JsonBody requestBody);

    /**
     * 乘客取消订单
     */
    @POST("/v3/order/passenger_cancel")
    Observable<NewOrder> cancelOrder(@Body JsonBody requestBody);

    @POST("/v3/order/passenger_confirm")
    Observable<NewOrder> confirmOrder(@Body JsonBody requestBody);

    @POST("/v3/order/driver_deal_cancel")
    Observable<NewOrder> agreeCancelApply(@Body JsonBody requestBody);

    @POST("/v3/order/passenger_send_param")
    Observable<RoutePrice> getRoutePrice(@Body JsonBody requestBody);

    /**
     * The request names orders through an ids string and a role; the reply's results key fills a
     * list of OrderStateBean.
     */
    @POST("/v3/order/state")
    Observable<OrderStatusResult> getOrdersState(@Body JsonBody requestBody);

    /**
     * A body-less POST, unlike the other /v3 calls here.
     */
    @POST("/v3/misc/plugin_bing")
    Observable<BingPlanResult> queryBingPlan();

    /**
     * The only GET here, on the older /v1 path; it returns prompt text and a passenger rule.
     */
    @GET("/v1/bookorder/call_prompt")
    Observable<ContentResult> callPrompt();

    public static class ContentResult {
        public String content;
        public String passenger_rule;
    }

    public static class RoutePriceRequest {
        public OrderPlugin plugin;
        public Location start_location;
        public Location end_location;
    }

    /**
     * allowed is an int rather than a boolean; params holds the discount and the two time windows.
     */
    public static class BingPlanResult implements Serializable {
        public int allowed;
        public String content;
        public BingParams params;
        public String hint;
    }

    public static class BingParams implements Serializable {
        public double discount;
        public TimeRange down_time;
        public int send_early;
        public TimeRange up_time;

        /**
         * Integer division by 3600, so a send_early of 5400 returns 1 and anything under 3600
         * returns 0. The public field keeps the raw value.
         */
        public int getSend_early() {
            return send_early / 3600;
        }
    }

    public static class TimeRange implements Serializable {
        public long start;//起始时间,距离0点偏移秒数
        public long end;//结束时间,距离0点偏移秒数

        /**
         * Splits seconds into whole hours and leftover minutes and drops any remaining seconds.
         * Example: 30600 gives 8 hours and (30600 - 28800) / 60 = 30 minutes, so "08:30". 86400
         * gives "24:00" because hours are not wrapped.
         */
        private String formatTime(long seconds) {
            final long hour = seconds / 3600;
            final long minute = (seconds - hour * 60 * 60) / 60;
            return String.format("%02d:%02d", hour, minute);
        }

        public String formatStart() {
            return formatTime(start);
        }

        public String formatEnd() {
            return formatTime(end);
        }

        /**
         * Truncates to the hour: a start of 30600 (08:30) reports hour 8.
         */
        public long getStartHour() {
            return start / 3600;
        }

        public long getEndHour() {
            return end / 3600;
        }

        /**
         * Turns the time's hour and minute into seconds since midnight, ignoring seconds, and
         * tests start <= t <= end with both ends included. Example: 07:45 gives 27900, which lies
         * inside 25200 to 32400. The comparison is plain numeric, so a window whose end is below
         * its start matches no time.
         */
        public boolean inRange(Date time) {
            // The calendar uses the default time zone, so the hour read from the same Date depends
            // on it.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(time);
            long timeUsed = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
            timeUsed += calendar.get(Calendar.MINUTE) * 60;
            if (timeUsed >= start && timeUsed <= end) {
                return true;
            }
            return false;
        }
    }

    public static class AcceptOrderRequest {
        public long id;
        public int source;
    }

    public static class ConfirmOrderRequest {

        public long id;

    }

    public static class AgreeCancelApplyRequest {

        public long id;
        public int agree;

    }

    public static class CancelOrderRequest {

        public long id;
        public int cause;
        public String reason;
        public int state;

    }

    /**
     * Booking request that uses the same Location and OrderPlugin types as RoutePriceRequest.
     * usetime is a raw long.
     */
    public static class BookingOrderRequest {

        public Location start_location;
        public Location end_location;
        public long usetime;
        public int appoint_type;// 预约类型 2:实时 0:车位预定,1:同路预定
        public String appoint_driver_ids;//预定车位时选中司机的id列表
        public int source;
        public int skip_warning;// 是否忽略已经存在频繁下单告警,1:忽略
        public String passenger_mark;// 乘客订单备注,String,文字不超过25字
        public OrderPlugin plugin;
    }

    /**
     * role travels as a string holding the Role's numeric value; the no-argument and one-argument
     * forms leave it null.
     */
    public static class OrderDetailsRequest implements Serializable {

        public long id;
        public String role;

        public OrderDetailsRequest() {
        }

        public OrderDetailsRequest(long id) {
            this.id = id;
        }

        public OrderDetailsRequest(long id, Role role) {
            this.id = id;
            // String.valueOf turns the int code into text, so a value of 2 becomes "2". A null
            // role throws NullPointerException.
            this.role = String.valueOf(role.value());
        }

    }

    public static class OrderResult implements Serializable {
        @SerializedName("results")
        public List<NewOrder> orders;
        public LastIdPageResult page;

        //拼接便于界面的展示
        public void batchHandleOrderOnClient(){
            // Skips null or empty lists, then lets each NewOrder adjust itself in place. Nothing
            // in this class calls the method, so it runs only when a caller invokes it after the
            // list is parsed.
            if (orders != null && orders.size() > 0){
                for (NewOrder order : orders) {
                    order.handleOrderOnClient();
                }
            }
        }

    }

    /**
     * page_from is a long cursor and page_size an int. The locations are optional and stay null
     * when the shorter constructors are used.
     */
    public static class OrderListRequest implements Serializable {

        public long page_from;
        public int page_size;
        public Location start_location;
        public Location end_location;

        public OrderListRequest() {

        }

        public OrderListRequest(long page_from, int page_size) {
            this.page_from = page_from;
            this.page_size = page_size;
        }

        public OrderListRequest(long page_from, int page_size, Location start_location, Location end_location) {
            this.page_from = page_from;
            this.page_size = page_size;
            this.start_location = start_location;
            this.end_location = end_location;
        }

    }


    /**
     * Both fields are strings: ids is a single string, not a list, and role is text, as in
     * OrderDetailsRequest.
     */
    public static class OrderStateRequest {
        public String ids;
        public String role;
    }

    /**
     * The JSON key results fills stateBeans.
     */
    public static class OrderStatusResult implements Serializable {
        @SerializedName("results")
        public List<OrderStateBean> stateBeans;
    }
}
