package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Rx callback that hands each value to onReceiveError on the captured activity. Only Throwable
 * values may arrive; any other type fails the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$35 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$35(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$35(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onReceiveError((Throwable) obj);
    }
}
