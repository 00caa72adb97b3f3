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

    private MapDetailOrderStateRequest(MapDetailActivity activity, long orderId) {
        this.activity = activity;
        this.matchId = orderId;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity activity, long orderId) {
        return new MapDetailOrderStateRequest(activity, orderId);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.activity.requestOrderState(this.matchId);
    }
}
