/*
 * Event payload holding one order id, set once in the constructor.
 */
package com.evnonix.carlife.order.event;

public class OrderReloadEvent {

	public long orderId;

	public OrderReloadEvent(long orderId) {
		super();
		this.orderId = orderId;
	}

}
