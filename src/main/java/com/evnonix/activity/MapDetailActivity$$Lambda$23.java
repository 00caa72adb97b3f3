package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Poll tick callback. Emitted values must be Long or the cast throws, and the captured id is
 * passed along unchanged.
 */
final class MapDetailActivity$$Lambda$23 implements Action1 {
    private final MapDetailActivity arg$1;
    private final long arg$2;

    private MapDetailActivity$$Lambda$23(MapDetailActivity activity, long id) {
        this.arg$1 = activity;
        this.arg$2 = id;
    }

    public static Action1 lambdaFactory$(MapDetailActivity activity, long id) {
        return new MapDetailActivity$$Lambda$23(activity, id);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.arg$1.onPollTick(this.arg$2, (Long) value);
    }
}
