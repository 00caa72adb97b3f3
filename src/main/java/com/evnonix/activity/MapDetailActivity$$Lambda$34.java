package com.evnonix.activity;

import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Receive result callback. Each value must be a BookOrderService.ReceiveResult, otherwise the cast
 * throws ClassCastException.
 */
final class MapDetailActivity$$Lambda$34 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$34(MapDetailActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$34(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onReceiveResult((BookOrderService.ReceiveResult) value);
    }
}
