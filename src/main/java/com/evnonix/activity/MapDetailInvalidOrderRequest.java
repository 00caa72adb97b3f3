package com.evnonix.activity;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.model.Order;

import rx.Subscription;

/**
 * Defers the invalid-order request. The activity and order are fixed when this is built, so
 * request() always acts on that same order.
 */
final class MapDetailInvalidOrderRequest implements BaseActivity.SubscriptionRequest {
    private final MapDetailActivity activity;
    private final Order order;

    private MapDetailInvalidOrderRequest(MapDetailActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    /**
     * Each call returns a new instance bound to the given activity and order.
     */
    public static BaseActivity.SubscriptionRequest create(MapDetailActivity activity, Order order) {
        return new MapDetailInvalidOrderRequest(activity, order);
    }

    @Override // com.evnonix.deprecated.BaseActivity.SubscriptionRequest
    public Subscription request() {
        return this.activity.requestInvalidOrder(this.order);
    }
}
