package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx error callback that also carries an Order fixed at creation. Each Throwable is passed with
 * that Order to onPassengerInfoError, and non-Throwable values fail the cast.
 */
final class MapDetailPassengerInfoErrorAction implements Action1 {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailPassengerInfoErrorAction(MapDetailActivity mapDetailActivity, Order order) {
        this.activity = mapDetailActivity;
        this.order = order;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailPassengerInfoErrorAction(mapDetailActivity, order);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.activity.onPassengerInfoError(this.order, (Throwable) obj);
    }
}
