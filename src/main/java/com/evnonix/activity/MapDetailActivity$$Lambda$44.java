package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx callback holding an Order fixed at creation. Each emitted Order is passed alongside it to
 * onInvalidOrderResult, so that method receives both the captured value and the new one.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$44 implements Action1 {
    private final MapDetailActivity arg$1;
    private final Order arg$2;

    private MapDetailActivity$$Lambda$44(MapDetailActivity mapDetailActivity, Order order) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$44(mapDetailActivity, order);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$44(mapDetailActivity, order);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onInvalidOrderResult(this.arg$2, (Order) obj);
    }
}
