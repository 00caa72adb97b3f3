package com.evnonix.activity;

import com.evnonix.page.user.UserController;

import rx.Observable;

/**
 * Supplies the observable on demand. Each create() call asks the activity again, always with the
 * id captured here.
 */
final class MapDetailOrderStateProvider implements UserController.ObservableProvider {
    private final MapDetailActivity activity;
    private final long matchId;

    private MapDetailOrderStateProvider(MapDetailActivity activity, long matchId) {
        this.activity = activity;
        this.matchId = matchId;
    }

    public static UserController.ObservableProvider create(MapDetailActivity activity, long matchId) {
        return new MapDetailOrderStateProvider(activity, matchId);
    }

    @Override // com.evnonix.page.user.UserController.ObservableProvider
    public Observable create() {
        return this.activity.pollOrderState(this.matchId);
    }
}
