package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred request for BaseActivity: nothing starts until request() runs. It then returns whatever
 * Subscription requestPushOrder on the captured activity produces.
 */
final /* synthetic */ class MapDetailActivity$$Lambda$5 implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity arg$1;

    private MapDetailActivity$$Lambda$5(MapDetailActivity mapDetailActivity) {
        this.arg$1 = mapDetailActivity;
    }

    private static BaseActivity.SubscriptionRequest get$Lambda(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$5(mapDetailActivity);
    }

    public static BaseActivity.SubscriptionRequest lambdaFactory$(MapDetailActivity mapDetailActivity) {
        return new MapDetailActivity$$Lambda$5(mapDetailActivity);
    }

    @Override
    public Subscription request() {
        return this.arg$1.requestPushOrder();
    }
}
