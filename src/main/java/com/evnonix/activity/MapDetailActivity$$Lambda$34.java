package com.evnonix.activity;

import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Receive result callback. Each value must be a BookOrderService.ReceiveResult, otherwise the cast
 * throws ClassCastException.
 */
final class MapDetailActivity$$Lambda$34 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$34(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$34(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onReceiveResult((BookOrderService.ReceiveResult) value);
    }
}
