package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error-side Rx callback: each Throwable is forwarded to onOrderError on the captured
 * activity. Any other value type fails the cast.
 */
final class MapDetailOrderErrorAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailOrderErrorAction(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static Action1 create(MapDetailActivity mapDetailActivity) {
        return new MapDetailOrderErrorAction(mapDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onOrderError((Throwable) obj);
    }
}
