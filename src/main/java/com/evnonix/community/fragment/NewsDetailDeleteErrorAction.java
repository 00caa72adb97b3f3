/*
 * Rx error callback: the fragment is fixed at creation, and each error received goes straight to
 * its onDeleteError.
 */
package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Action1 that hands errors to onDeleteError on the captured fragment.
 */
final class NewsDetailDeleteErrorAction implements Action1 {
    private final NewsDetailFragment fragment;

    private NewsDetailDeleteErrorAction(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(NewsDetailFragment fragment) {
        return new NewsDetailDeleteErrorAction(fragment);
    }

    @Override
    public final void call(Object o) {
        // Raw Action1 delivers Object, so the value is cast; a non-Throwable would throw
        // ClassCastException.
        fragment.onDeleteError((Throwable) o);
    }
}
