package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error-side Rx callback: each Throwable goes to onPushOrderError on the captured activity. The
 * factory builds a fresh instance on every call.
 */
final class MapDetailPushOrderErrorAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailPushOrderErrorAction(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailPushOrderErrorAction(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onPushOrderError((Throwable) obj);
    }
}
