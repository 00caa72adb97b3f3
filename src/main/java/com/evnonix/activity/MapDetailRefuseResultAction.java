package com.evnonix.activity;

import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Refuse result callback. Each value must be a BookOrderService.RefuseResult, otherwise the cast
 * throws ClassCastException.
 */
final class MapDetailRefuseResultAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailRefuseResultAction(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailRefuseResultAction(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onRefuseResult((BookOrderService.RefuseResult) value);
    }
}
