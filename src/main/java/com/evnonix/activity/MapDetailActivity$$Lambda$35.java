package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Rx callback that hands each value to onReceiveError on the captured activity. Only Throwable
 * values may arrive; any other type fails the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$35 implements Action1 {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$35(MapDetailActivity mapDetailActivity) {
        this.arg$1 = mapDetailActivity;
    }

    private static Action1 get$Lambda(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$35(mapDetailActivity);
    }

    public static Action1 lambdaFactory$(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$35(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onReceiveError((Throwable) obj);
    }
}
