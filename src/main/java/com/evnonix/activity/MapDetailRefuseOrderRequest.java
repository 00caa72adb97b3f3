package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred order refusal. Nothing is sent until request() runs, and the order id is captured by
 * value when the handler is built.
 */
final class MapDetailRefuseOrderRequest implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;
    private final long matchId;

    private MapDetailRefuseOrderRequest(MapDetailActivity activity, long matchId) {
        this.activity = activity;
        this.matchId = matchId;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity activity, long matchId) {
        return new MapDetailRefuseOrderRequest(activity, matchId);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.activity.requestRefuseOrder(this.matchId);
    }
}
