package com.evnonix.activity;

import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Refuse result callback. Each value must be a BookOrderService.RefuseResult, otherwise the cast
 * throws ClassCastException.
 */
final class MapDetailActivity$$Lambda$32 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$32(MapDetailActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$32(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onRefuseResult((BookOrderService.RefuseResult) value);
    }
}
