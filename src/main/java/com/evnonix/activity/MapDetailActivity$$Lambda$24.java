package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Poll error callback. The emitted value is cast to Throwable and handed to the activity.
 */
final class MapDetailActivity$$Lambda$24 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$24(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$24(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onPollError((Throwable) value);
    }
}
