/*
 * Order parsed from the server, holding places, status, price, both people, car, comments and a
 * passenger note. handleOrderOnClient must run once after parsing: it scales useTime and the
 * status and comment times from seconds to milliseconds, then moves a known departure-time phrase
 * out of the note into timeMessage. handleDistanceValue is a separate step that fills blank
 * distance texts.
 */
package com.evnonix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evnonix.utils.GeoUtils;
import com.evnonix.view.data.ValueObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class NewOrder extends ValueObject {

    @SerializedName("passenger_source")
    public int windType;

    public String appoint_driver_ids;
    public String msg;
    public int code;
    @SerializedName("wait_time")
    public int acceptOrderAvgTime;

    @SerializedName("push_num")
    public int pushNumber;

    public long id;

    @SerializedName("start_location")
    public Location deptLocation;

    @SerializedName("end_location")
    public Location destLocation;

    /**
     * Set by splitTimeMessage to the matched TimeMessage phrase, or to empty when no note item
     * matches.
     */
    public String timeMessage;

    @SerializedName("passenger_mark")
    public String message;

    @SerializedName("state")
    public OrderStatus orderStatus;

    /**
     * Seconds as parsed, milliseconds once handleOrderOnClient has run.
     */
    @SerializedName("usetime")
    public long useTime;

    @SerializedName("price")
    public Valuation valuation;

    public NewPerson passenger;
    public NewPerson driver;
    public NewCar car;

    /**
     * 预约类型
     */
    public int appoint_type;

    /**
     * 乘客：<code>null</code><br>
     * 司机：订单已被司机取消的原因
     */
    @SerializedName("cancel")
    public OrderCancelReason cancelReason;

    @SerializedName("driver_comment")
    public OrderComment driverComment;
    @SerializedName("passenger_comment")
    public OrderComment passengerComment;

    /**
     * Guard so that a second call does not multiply the times by 1000 again, e.g. turning 60
     * seconds into 60,000,000.
     */
    private boolean isHandleOrderOnClient = false;

    /**
     * No trimming is done, and String.split drops trailing empty items, so "a;b;" gives [a, b]; a
     * null or empty note gives null, not an empty array.
     */
    public String[] getMessageArray() {
        return TextUtils.isEmpty(this.message) ? null : this.message.split(";");
    }

    private void splitTimeMessage() {
        String[] messages = getMessageArray();
        if (messages == null || messages.length == 0) {
            return;
        }
        List<String> timeMessages = Arrays.asList(TimeMessage.TIMEMESSAGE_ABOUTFIFTEEN
                , TimeMessage.TIMEMESSAGE_ANYTIME, TimeMessage.TIMEMESSAGE_ONTIME);
        // Cleared before the search so that a note with no known phrase leaves it empty; an empty
        // note returns above and leaves it untouched.
        timeMessage = "";
        for (String msg : messages) {
            if (timeMessages.contains(msg)) {
                timeMessage = msg;
                break;
            }
        }
        if (!TextUtils.isEmpty(timeMessage)) {
            // Only the phrase with its following ';' is removed, so a phrase that is the note's
            // last item stays in message even though timeMessage holds it.
            this.message = this.message.replace(timeMessage + ";", "");
        }
    }


    /***
     * 将服务端返回的秒转换为毫秒
     */
    private void convertTimeAsMillisecond() {
        // E.g. 1500 becomes 1500000; null parts below are skipped.
        this.useTime = this.useTime * 1000;

        if (this.orderStatus != null) {
            this.orderStatus.time = this.orderStatus.time * 1000;
        }
        if (this.driverComment != null) {
            this.driverComment.time = this.driverComment.time * 1000;
        }
        if (this.passengerComment != null) {
            this.passengerComment.time = this.passengerComment.time * 1000;
        }
    }

    /**
     * Fills only blank distance texts, departure against currentCity and destination against
     * currentDestCity. Both order places must be non-null, and a null reference place sets that
     * text to null.
     */
    public void handleDistanceValue(Location currentCity, Location currentDestCity) {
        if ( TextUtils.isEmpty(this.deptLocation.distance) ) {
            this.deptLocation.distance = getDistanceDesc(this.deptLocation, currentCity);
        }
        if ( TextUtils.isEmpty(this.destLocation.distance) ) {
            this.destLocation.distance = getDistanceDesc(this.destLocation, currentDestCity);
        }

    }

    private String getDistanceDesc(Location departure, Location destination){
        if(departure == null || destination == null){
            return null;
        }
        double pushDis = GeoUtils.getDistanceMeters(
                departure.longitude, departure.latitude,
                destination.longitude, destination.latitude);
        // Under 100 gives the fixed within-100-meters text. Otherwise the distance is divided by
        // 1000 and rounded half-up to two places, and doubleValue drops trailing zeros, so 2500
        // gives "2.5km" and 1234.5 gives "1.23km".
        return ( pushDis < 100 )
                ? "100米内"
                : String.valueOf(new BigDecimal(pushDis / 1000).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue()) + "km";
    }

    public void handleOrderOnClient() {
        if (!this.isHandleOrderOnClient) {

            convertTimeAsMillisecond();

            splitTimeMessage();

            this.isHandleOrderOnClient = true;
        }
    }

}
