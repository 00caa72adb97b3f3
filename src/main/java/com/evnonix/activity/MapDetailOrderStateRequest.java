package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred order-state query for one order id. The id is a primitive captured at creation, so
 * every request() queries that same order.
 */
final class MapDetailOrderStateRequest implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;
    private final long matchId;

    private MapDetailOrderStateRequest(MapDetailActivity activity, long matchId) {
        this.activity = activity;
        this.matchId = matchId;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity activity, long matchId) {
        return new MapDetailOrderStateRequest(activity, matchId);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.activity.requestOrderState(this.matchId);
    }
}
