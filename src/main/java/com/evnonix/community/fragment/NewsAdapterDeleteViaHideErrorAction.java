package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Error callback that casts to Throwable and forwards to handleDeleteByHideError. It captures only the
 * adapter, so no news item reaches the handler.
 */
final class NewsAdapterDeleteViaHideErrorAction implements Action1 {
    private final NewsAdapter adapter;

    private NewsAdapterDeleteViaHideErrorAction(NewsAdapter newsAdapter) {
        this.adapter = newsAdapter;
    }

    public static Action1 create(NewsAdapter newsAdapter) {
        return new NewsAdapterDeleteViaHideErrorAction(newsAdapter);
    }

    @Override
    public final void call(Object t) {
        this.adapter.handleDeleteByHideError((Throwable) t);
    }
}
