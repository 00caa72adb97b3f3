package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.model.Order;

import rx.Subscription;

/**
 * Deferred order-handling request. It has the same shape as the invalid-order one but goes to the
 * handleOrder path, with the order fixed at creation.
 */
final class MapDetailOrderRequest implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailOrderRequest(MapDetailActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    public static BaseActivity.SubscriptionRequest create(MapDetailActivity activity, Order order) {
        return new MapDetailOrderRequest(activity, order);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.activity.requestOrder(this.order);
    }
}
