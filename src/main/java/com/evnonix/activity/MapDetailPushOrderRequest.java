package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred request for BaseActivity: nothing starts until request() runs. It then returns whatever
 * Subscription requestPushOrder on the captured activity produces.
 */
final class MapDetailPushOrderRequest implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;

    private MapDetailPushOrderRequest(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity mapDetailActivity) {
        return new MapDetailPushOrderRequest(mapDetailActivity);
    }

    @Override
    public Subscription request() {
        return this.activity.requestPushOrder();
    }
}
