/*
 * Carries one Order to whoever receives this event; the order is set only at construction and has
 * no setter.
 */
package com.evnonix.order.event;

import com.evnonix.model.Order;

/**
 * 确认上车
 *
 */
public class ConfirmTakeCarEvent {
    
    private Order mOrder;
    
    public ConfirmTakeCarEvent(final Order order) {
        mOrder = order;
    }
    
    public Order getOrder() {
        return mOrder;
    }    
    
}
