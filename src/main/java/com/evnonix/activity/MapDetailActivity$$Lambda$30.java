package com.evnonix.activity;

import com.evnonix.service.DriverService;

import rx.functions.Action1;

/**
 * Poll result callback. Each emitted value is cast to DriverService.PollResult, so any other type
 * throws ClassCastException.
 */
final class MapDetailActivity$$Lambda$30 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$30(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$30(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onOrderStateResult((DriverService.PollResult) value);
    }
}
