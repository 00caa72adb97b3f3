package com.evnonix.activity;

import rx.functions.Action1;

/**
 * Poll tick callback. Emitted values must be Long or the cast throws, and the captured id is
 * passed along unchanged.
 */
final class MapDetailPollTickAction implements Action1 {
    private final MapDetailActivity activity;
    private final long matchId;

    private MapDetailPollTickAction(MapDetailActivity activity, long matchId) {
        this.activity = activity;
        this.matchId = matchId;
    }

    public static Action1 create(MapDetailActivity activity, long matchId) {
        return new MapDetailPollTickAction(activity, matchId);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        this.activity.onPollTick(this.matchId, (Long) value);
    }
}
