/*
 * Empty marker event; TripOrderActivity reloads its list when one is posted.
 */
package com.evnonix.newpage.order.event;

public class BookedOrderEvent {
}
