package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error-side Rx callback: each Throwable is forwarded to onOrderError on the captured
 * activity. Any other value type fails the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$43 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$43(MapDetailActivity mapDetailActivity) {
        this.arg$1 = mapDetailActivity;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$43(mapDetailActivity);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$43(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onOrderError((Throwable) obj);
    }
}
