package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Rx callback that hands each value to onReceiveError on the captured activity. Only Throwable
 * values may arrive; any other type fails the cast.
 */
final class MapDetailReceiveErrorAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailReceiveErrorAction(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailReceiveErrorAction(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onReceiveError((Throwable) obj);
    }
}
