package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx callback that forwards each emitted Order to onPushOrderResult on the captured activity. A
 * value that is not an Order throws ClassCastException at the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$36 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$36(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$36(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onPushOrderResult((Order) obj);
    }
}
