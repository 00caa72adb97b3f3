package com.evnonix.activity;

import com.evnonix.page.user.UserController;

import rx.Observable;

/**
 * Supplies the observable on demand. Each create() call asks the activity again, always with the
 * id captured here.
 */
final class MapDetailActivity$$Lambda$29 implements UserController.ObservableProvider {
    private final MapDetailActivity arg$1;
    private final long arg$2;

    private MapDetailActivity$$Lambda$29(MapDetailActivity activity, long id) {
        this.arg$1 = activity;
        this.arg$2 = id;
    }

    public static UserController.ObservableProvider lambdaFactory$(MapDetailActivity activity, long id) {
        return new MapDetailActivity$$Lambda$29(activity, id);
    }

    @Override // com.evnonix.page.user.UserController.ObservableProvider
    public Observable create() {
        return this.arg$1.pollOrderState(this.arg$2);
    }
}
