/*
 * Bus event carrying a single user id and nothing else.
 */
package com.evnonix.newpage.order.event;

public class AcceptedOrderEvent {

    public long userId;

    public AcceptedOrderEvent(long userId) {
        this.userId = userId;
    }
}
