package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

/**
 * Deferred receive-order submission. The order id is copied as a primitive long, so later changes
 * elsewhere cannot alter the submitted id.
 */
final class MapDetailActivity$$Lambda$16 implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity arg$1;
    private final long arg$2;

    private MapDetailActivity$$Lambda$16(MapDetailActivity activity, long orderId) {
        this.arg$1 = activity;
        this.arg$2 = orderId;
    }

    public static BaseActivity.SubscriptionRequest lambdaFactory$(MapDetailActivity activity, long orderId) {
        return new MapDetailActivity$$Lambda$16(activity, orderId);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.arg$1.requestReceiveOrder(this.arg$2);
    }
}
