package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Rx callback that forwards a Throwable to the adapter.
 */
final class NewsAdapterDeleteErrorAction implements Action1 {
    private final NewsAdapter arg$1;

    private NewsAdapterDeleteErrorAction(NewsAdapter newsAdapter) {
        this.arg$1 = newsAdapter;
    }

    private static Action1 get$Lambda(NewsAdapter newsAdapter) {
        return new NewsAdapterDeleteErrorAction(newsAdapter);
    }

    public static Action1 lambdaFactory$(NewsAdapter newsAdapter) {
        return new NewsAdapterDeleteErrorAction(newsAdapter);
    }

    @Override
    public final void call(Object obj) {
        // The cast throws ClassCastException for a non-Throwable argument; null is passed on
        // unchanged.
        this.arg$1.handleDeleteError((Throwable) obj);
    }
}
