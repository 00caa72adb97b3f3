package com.evnonix.activity;

import com.evnonix.service.DriverService;

import rx.functions.Action1;

/**
 * Poll result callback. Each emitted value is cast to DriverService.PollResult, so any other type
 * throws ClassCastException.
 */
final class MapDetailOrderStateResultAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailOrderStateResultAction(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailOrderStateResultAction(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onOrderStateResult((DriverService.PollResult) value);
    }
}
