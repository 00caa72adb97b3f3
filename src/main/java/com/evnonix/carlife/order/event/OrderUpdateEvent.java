/*
 * Event payload holding one CarlifeOrder reference, stored as given without copying.
 */
package com.evnonix.carlife.order.event;

import com.evnonix.carlife.model.CarlifeOrder;

public class OrderUpdateEvent {

	public CarlifeOrder order;

	public OrderUpdateEvent(CarlifeOrder order) {
		super();
		this.order = order;
	}

}
