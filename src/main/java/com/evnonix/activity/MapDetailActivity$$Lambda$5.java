package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred request for BaseActivity: nothing starts until request() runs. It then returns whatever
 * Subscription requestPushOrder on the captured activity produces.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$5 implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;

    private MapDetailActivity$$Lambda$5(MapDetailActivity mapDetailActivity) {
        this.activity = mapDetailActivity;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$5(mapDetailActivity);
    }

    @Override
    public Subscription request() {
        return this.activity.requestPushOrder();
    }
}
