package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Poll error callback. The emitted value is cast to Throwable and handed to the activity.
 */
final class MapDetailActivity$$Lambda$24 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$24(MapDetailActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$24(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onPollError((Throwable) value);
    }
}
