package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Error callback that carries a captured Order. Each Throwable goes with that Order to
 * onInvalidOrderError, and values other than Throwable fail the cast.
 */
final class MapDetailInvalidOrderErrorAction implements Action1 {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailInvalidOrderErrorAction(MapDetailActivity mapDetailActivity, Order order) {
        this.activity = mapDetailActivity;
        this.order = order;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailInvalidOrderErrorAction(mapDetailActivity, order);
    }

    @Override
    public void call(Object obj) {
        this.activity.onInvalidOrderError(this.order, (Throwable) obj);
    }
}
