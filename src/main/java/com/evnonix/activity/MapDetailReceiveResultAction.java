package com.evnonix.activity;

import com.evnonix.service.BookOrderService;

import rx.functions.Action1;

/**
 * Receive result callback. Each value must be a BookOrderService.ReceiveResult, otherwise the cast
 * throws ClassCastException.
 */
final class MapDetailReceiveResultAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailReceiveResultAction(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailReceiveResultAction(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onReceiveResult((BookOrderService.ReceiveResult) value);
    }
}
