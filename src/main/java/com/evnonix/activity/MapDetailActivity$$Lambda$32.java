package com.evnonix.activity;

import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Refuse result callback. Each value must be a BookOrderService.RefuseResult, otherwise the cast
 * throws ClassCastException.
 */
final class MapDetailActivity$$Lambda$32 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$32(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$32(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onRefuseResult((BookOrderService.RefuseResult) value);
    }
}
