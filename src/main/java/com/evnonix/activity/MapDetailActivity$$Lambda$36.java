package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx callback that forwards each emitted Order to onPushOrderResult on the captured activity. A
 * value that is not an Order throws ClassCastException at the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$36 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$36(MapDetailActivity mapDetailActivity) {
        this.arg$1 = mapDetailActivity;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$36(mapDetailActivity);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$36(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onPushOrderResult((Order) obj);
    }
}
