package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred receive-order submission. The order id is copied as a primitive long, so later changes
 * elsewhere cannot alter the submitted id.
 */
final class MapDetailReceiveOrderRequest implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;
    private final long matchId;

    private MapDetailReceiveOrderRequest(MapDetailActivity activity, long matchId) {
        this.activity = activity;
        this.matchId = matchId;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity activity, long matchId) {
        return new MapDetailReceiveOrderRequest(activity, matchId);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.activity.requestReceiveOrder(this.matchId);
    }
}
