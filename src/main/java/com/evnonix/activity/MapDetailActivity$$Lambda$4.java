package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx error callback that also carries an Order fixed at creation. Each Throwable is passed with
 * that Order to onPassengerInfoError, and non-Throwable values fail the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$4 implements Action1 {
    private final MapDetailActivity arg$1;
    private final Order arg$2;

    private MapDetailActivity$$Lambda$4(MapDetailActivity mapDetailActivity, Order order) {
        this.arg$1 = mapDetailActivity;
        this.arg$2 = order;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$4(mapDetailActivity, order);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity, Order order) {
        return new MapDetailActivity$$Lambda$4(mapDetailActivity, order);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.arg$1.onPassengerInfoError(this.arg$2, (Throwable) obj);
    }
}
