package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error-side Rx callback: each Throwable is forwarded to onOrderError on the captured
 * activity. Any other value type fails the cast.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$43 implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$43(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$43(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onOrderError((Throwable) obj);
    }
}
