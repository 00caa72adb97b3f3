/*
 * Supplies a BaseActivity.SubscriptionRequest whose request call asks the fragment for the
 * Subscription from requestOnCreate.
 */
package com.evnonix.community.fragment;

import com.evnonix.deprecated.BaseActivity;

import rx.Subscription;

final class OnCreateSubscriptionRequest
implements BaseActivity.SubscriptionRequest {
    private final NewsDetailFragment fragment;

    private OnCreateSubscriptionRequest(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static BaseActivity.SubscriptionRequest create(NewsDetailFragment newsDetailFragment) {
        return new OnCreateSubscriptionRequest(newsDetailFragment);
    }

    @Override
    public final Subscription request() {
        // Nothing is cached: each request call invokes requestOnCreate again and returns whatever
        // Subscription it gives.
        return this.fragment.requestOnCreate();
    }
}
