package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Error callback that carries a captured Order. Each Throwable goes with that Order to
 * onInvalidOrderError, and values other than Throwable fail the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$45 implements Action1 {
    private final MapDetailActivity arg$1;
    private final Order arg$2;

    private MapDetailActivity$$Lambda$45(MapDetailActivity mapDetailActivity, Order order) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$45(mapDetailActivity, order);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$45(mapDetailActivity, order);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onInvalidOrderError(this.arg$2, (Throwable) obj);
    }
}
