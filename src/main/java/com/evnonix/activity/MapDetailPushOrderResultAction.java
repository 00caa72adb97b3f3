package com.evnonix.activity;

import com.evnonix.model.Order;

import rx.functions.Action1;

/**
 * Rx callback that forwards each emitted Order to onPushOrderResult on the captured activity. A
 * value that is not an Order throws ClassCastException at the cast.
 */
final class MapDetailPushOrderResultAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailPushOrderResultAction(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailPushOrderResultAction(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onPushOrderResult((Order) obj);
    }
}
