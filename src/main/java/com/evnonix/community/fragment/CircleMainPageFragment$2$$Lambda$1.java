package com.evnonix.community.fragment;

import com.evnonix.deprecated.BaseActivity.SubscriptionRequest;

import rx.Subscription;

/**
 * Adapts the scroll listener to RequestProvider. request() builds the next-page subscription by
 * calling _lambda$onScroll$438 on the captured listener.
 */
final class CircleMainPageFragment$2$$Lambda$1 implements SubscriptionRequest {
    private final CircleMainPageFragment$2 arg$1;

    private CircleMainPageFragment$2$$Lambda$1(CircleMainPageFragment$2 listener) {
        this.arg$1 = listener;
    }

    private static SubscriptionRequest get$Lambda(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$1(listener);
    }

    /**
     * Each call builds a new instance. Nothing is cached or shared.
     */
    public static SubscriptionRequest lambdaFactory$(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$1(listener);
    }

    @Override
    public final Subscription request() {
        return this.arg$1._lambda$onScroll$438();
    }
}
