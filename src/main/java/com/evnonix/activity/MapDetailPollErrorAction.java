package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Poll error callback. The emitted value is cast to Throwable and handed to the activity.
 */
final class MapDetailPollErrorAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailPollErrorAction(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailPollErrorAction(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onPollError((Throwable) value);
    }
}
