package com.evnonix.activity;

import com.evnonix.service.DriverService;

import rx.functions.Action1;

/**
 * Poll result callback. Each emitted value is cast to DriverService.PollResult, so any other type
 * throws ClassCastException.
 */
final class MapDetailActivity$$Lambda$30 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$30(MapDetailActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$30(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onOrderStateResult((DriverService.PollResult) value);
    }
}
