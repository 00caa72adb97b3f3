/*
 * Holds a passenger order's display state: start and end locations kept in sync with their names,
 * a departure time with its formatted text, the message and time note, price fields and a UI
 * selection flag. from builds an instance from a NewOrder, and the setters keep the derived
 * strings current.
 */
package com.evnonix.newpage.booking.model;

import android.text.TextUtils;

import com.evnonix.api.OrderService;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.data.ValueObject;

import java.util.Date;

public class PassengerOrderVO extends ValueObject {

    private Date time;

    private Location startPoint;

    private Location endPoint;

    public String startPointName;

    public String endPointName;

    public String timeString;

    public String price;
    public int normalPrice;
    public int bingPrice;
    public String tip;
    public String taxHint;

    public String message;

    public String timeMessage;

    public OrderService.BingPlanResult bing;

    /* UI 状态变量 */
    public boolean bingSelected = false;

    /**
     * timeMessage falls back to the fixed on-time text when the order has none. deptLocation and
     * destLocation are dereferenced here, so both must be non-null.
     */
    public static PassengerOrderVO from(NewOrder order) {
        final PassengerOrderVO vo = new PassengerOrderVO();
        vo.setStartPoint(order.deptLocation);
        vo.startPointName = order.deptLocation.name;
        vo.setEndPoint(order.destLocation);
        vo.endPointName = order.destLocation.name;
        vo.setTime(new Date(order.useTime));
        vo.message = order.message;
        if (!TextUtils.isEmpty(order.timeMessage)) {
            vo.timeMessage = order.timeMessage;
        } else {
            vo.timeMessage = "准时出发";
        }
        return vo;
    }

    public Location getEndPoint() {
        return endPoint;
    }

    public Location getStartPoint() {
        return startPoint;
    }

    public Date getTime() {
        return time;
    }

    public boolean isEndPointEmpty() {
        return Location.isNull(endPoint);
    }

    public boolean isStartPointEmpty() {
        return Location.isNull(startPoint);
    }

    /**
     * A null location clears the field but leaves the previous endPointName in place.
     */
    public void setEndPoint(Location endPoint) {
        this.endPoint = endPoint;
        if (this.endPoint != null) {
            this.endPointName = this.endPoint.name;
        }
    }

    public void setStartPoint(Location startPoint) {
        this.startPoint = startPoint;
        if (this.startPoint != null) {
            this.startPointName = this.startPoint.name;
        }
    }

    /**
     * time must be non-null, because it is formatted straight away.
     */
    public void setTime(Date time) {
        this.time = time;
        this.timeString = DateUtils.formatDateTimeFull(this.time.getTime());
    }

    /**
     * Starting with empty Locations means the getters return non-null values, and the isEmpty
     * checks judge those values through Location.isNull.
     */
    public PassengerOrderVO() {
        setStartPoint(new Location());
        setEndPoint(new Location());
    }
}
