package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Action1 that hands errors to onReplyError on the fragment it was built with.
 */
final class NewsDetailReplyErrorAction implements Action1 {
    private final NewsDetailFragment fragment;

    private NewsDetailReplyErrorAction(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(NewsDetailFragment fragment) {
        return new NewsDetailReplyErrorAction(fragment);
    }

    @Override
    public final void call(Object o) {
        // The cast makes any argument that is not a Throwable fail with ClassCastException here.
        fragment.onReplyError((Throwable) o);
    }
}
