package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Error callback. The emitted value is cast to Throwable and passed to the activity unchanged.
 */
final class MapDetailOrderStateErrorAction implements Action1 {
    private final MapDetailActivity activity;

    private MapDetailOrderStateErrorAction(MapDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MapDetailActivity activity) {
        return new MapDetailOrderStateErrorAction(activity);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onOrderStateError((Throwable) value);
    }
}
