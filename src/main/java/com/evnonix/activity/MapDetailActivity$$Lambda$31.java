package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error callback. The emitted value is cast to Throwable and passed to the activity unchanged.
 */
final class MapDetailActivity$$Lambda$31 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$31(MapDetailActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$31(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onOrderStateError((Throwable) value);
    }
}
