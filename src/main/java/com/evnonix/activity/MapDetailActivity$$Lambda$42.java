package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Success-side Rx callback: each emitted value is cast to Order and passed to onOrderResult on
 * the captured activity.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$42 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$42(MapDetailActivity mapDetailActivity) {
        this.arg$1 = mapDetailActivity;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$42(mapDetailActivity);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$42(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onOrderResult((Order) obj);
    }
}
