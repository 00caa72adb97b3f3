/*
 * Names an order and its new status; TripOrderActivity applies it to the matching row and ignores
 * it when the status is null.
 */
package com.evnonix.newpage.order.event;

import com.evnonix.model.OrderStatus;

import java.io.Serializable;

public class OrderStateChangedEvent implements Serializable {

    public long orderId;
    public OrderStatus orderStatus;

    public OrderStateChangedEvent(long orderId, OrderStatus orderStatus) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
    }
}
