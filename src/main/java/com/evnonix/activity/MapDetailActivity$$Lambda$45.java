package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Error callback that carries a captured Order. Each Throwable goes with that Order to
 * onInvalidOrderError, and values other than Throwable fail the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$45 implements Action1 {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailActivity$$Lambda$45(MapDetailActivity mapDetailActivity, Order order) {
        this.activity = mapDetailActivity;
        this.order = order;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$45(mapDetailActivity, order);
    }

    @Override
    public void call(Object obj) {
        this.activity.onInvalidOrderError(this.order, (Throwable) obj);
    }
}
