package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Success-side Rx callback: each emitted value is cast to Order and passed to onOrderResult on
 * the captured activity.
 */
final class MapDetailOrderResultAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailOrderResultAction(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailOrderResultAction(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onOrderResult((Order) obj);
    }
}
