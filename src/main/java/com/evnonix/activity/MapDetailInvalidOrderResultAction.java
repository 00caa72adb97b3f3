package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx callback holding an Order fixed at creation. Each emitted Order is passed alongside it to
 * onInvalidOrderResult, so that method receives both the captured value and the new one.
 */
final class MapDetailInvalidOrderResultAction implements Action1 {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailInvalidOrderResultAction(MapDetailActivity mapDetailActivity, Order order) {
        this.activity = mapDetailActivity;
        this.order = order;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailInvalidOrderResultAction(mapDetailActivity, order);
    }

    @Override
    public void call(Object obj) {
        this.activity.onInvalidOrderResult(this.order, (Order) obj);
    }
}
