package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error callback holding only the activity. The value is cast to Throwable before it is forwarded.
 */
final class MapDetailRefuseErrorAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailRefuseErrorAction(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailRefuseErrorAction(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onRefuseError((Throwable) value);
    }
}
