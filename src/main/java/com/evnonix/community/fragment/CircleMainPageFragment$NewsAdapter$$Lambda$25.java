package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Rx callback that forwards a Throwable to the adapter.
 */
final class CircleMainPageFragment$NewsAdapter$$Lambda$25 implements Action1 {
    private final NewsAdapter arg$1;

    private CircleMainPageFragment$NewsAdapter$$Lambda$25(NewsAdapter newsAdapter) {
        this.arg$1 = newsAdapter;
    }

    private static Action1 get$Lambda(NewsAdapter newsAdapter) {
        return new CircleMainPageFragment$NewsAdapter$$Lambda$25(newsAdapter);
    }

    public static Action1 lambdaFactory$(NewsAdapter newsAdapter) {
        return new CircleMainPageFragment$NewsAdapter$$Lambda$25(newsAdapter);
    }

    @Override
    public final void call(Object obj) {
        // The cast throws ClassCastException for a non-Throwable argument; null is passed on
        // unchanged.
        this.arg$1._lambda$null$450((Throwable) obj);
    }
}
