package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred order refusal. Nothing is sent until request() runs, and the order id is captured by
 * value when the handler is built.
 */
final class MapDetailActivity$$Lambda$22 implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity arg$1;
    private final long arg$2;

    private MapDetailActivity$$Lambda$22(MapDetailActivity activity, long orderId) {
        this.arg$1 = activity;
        this.arg$2 = orderId;
    }

    public static BaseActivity.SubscriptionRequest lambdaFactory$(MapDetailActivity activity, long orderId) {
        return new MapDetailActivity$$Lambda$22(activity, orderId);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.arg$1.requestRefuseOrder(this.arg$2);
    }
}
