package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Action1 that hands errors to onReplyCommentError on the captured fragment.
 */
final class NewsDetailReplyCommentErrorAction implements Action1 {
    private final NewsDetailFragment fragment;

    private NewsDetailReplyCommentErrorAction(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(NewsDetailFragment fragment) {
        return new NewsDetailReplyCommentErrorAction(fragment);
    }

    @Override
    public final void call(Object o) {
        // An argument that is not a Throwable throws ClassCastException here instead of reaching
        // the handler.
        fragment.onReplyCommentError((Throwable) o);
    }
}
