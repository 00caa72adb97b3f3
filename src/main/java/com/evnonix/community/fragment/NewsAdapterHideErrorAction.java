package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Error callback that casts to Throwable and forwards to handleHideError. It captures only the
 * adapter, so no news item reaches the handler.
 */
final class NewsAdapterHideErrorAction implements Action1 {
    private final NewsAdapter adapter;

    private NewsAdapterHideErrorAction(NewsAdapter newsAdapter) {
        this.adapter = newsAdapter;
    }

    public static Action1 create(NewsAdapter newsAdapter) {
        return new NewsAdapterHideErrorAction(newsAdapter);
    }

    @Override
    public final void call(Object t) {
        this.adapter.handleHideError((Throwable) t);
    }
}
