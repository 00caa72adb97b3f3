package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error-side Rx callback: each Throwable goes to onPushOrderError on the captured activity. Both
 * factories build a fresh instance on every call.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$37 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$37(MapDetailActivity mapDetailActivity) {
        this.arg$1 = mapDetailActivity;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$37(mapDetailActivity);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$37(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onPushOrderError((Throwable) obj);
    }
}
