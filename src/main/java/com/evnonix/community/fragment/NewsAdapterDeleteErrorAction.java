/*
 * Rx callback that casts its argument to Throwable and passes it to the adapter's
 * handleDeleteError. Any argument of another type makes the cast throw ClassCastException.
 */
package com.evnonix.community.fragment;

import rx.functions.Action1;

final class NewsAdapterDeleteErrorAction implements Action1 {
    private final NewsAdapter adapter;

    private NewsAdapterDeleteErrorAction(NewsAdapter newsAdapter) {
        this.adapter = newsAdapter;
    }

    public static Action1 create(NewsAdapter newsAdapter) {
        return new NewsAdapterDeleteErrorAction(newsAdapter);
    }

    @Override
    public final void call(Object obj) {
        this.adapter.handleDeleteError((Throwable) obj);
    }
}
