package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error callback holding only the activity. The value is cast to Throwable before it is forwarded.
 */
final class MapDetailActivity$$Lambda$33 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$33(MapDetailActivity activity) {
        this.arg$1 = activity;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity) {
        return new MapDetailActivity$$Lambda$33(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onRefuseError((Throwable) value);
    }
}
