package com.evnonix.activity;

import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Passenger info callback. Values must be PassengerOrderInfo or the cast throws, and each is
 * paired with the order fixed at creation.
 */
final class MapDetailPassengerInfoResultAction implements Action1 {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailPassengerInfoResultAction(MapDetailActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    public static Action1 create(MapDetailActivity activity, Order order) {
        return new MapDetailPassengerInfoResultAction(activity, order);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onPassengerInfoResult(this.order, (BookOrderService.PassengerOrderInfo) value);
    }
}
