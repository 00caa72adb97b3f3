package com.evnonix.order.tool;

import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.Order;

/**
 * Puts an old-style Order's route into the NewOrder form that newpage.position.util.MapNavigator
 * draws: the passenger's start and end points (passengerPlace) with the bookorder's place names.
 */
public class OrderLocations {

    public static NewOrder toNewOrder(Order order) {
        NewOrder newOrder = new NewOrder();
        newOrder.id = order.bookorder.id;
        newOrder.deptLocation = new Location(order.passengerPlace.startLng, order.passengerPlace.startLat);
        newOrder.deptLocation.name = order.bookorder.startname;
        newOrder.destLocation = new Location(order.passengerPlace.endLng, order.passengerPlace.endLat);
        newOrder.destLocation.name = order.bookorder.endname;
        return newOrder;
    }
}
