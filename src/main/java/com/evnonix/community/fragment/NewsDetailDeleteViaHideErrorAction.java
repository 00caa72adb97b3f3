/*
 * Rx error callback holding one fragment; each error it receives goes to that fragment's
 * onDeleteViaHideError rather than onDeleteError.
 */
package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Action1 that hands errors to onDeleteViaHideError on the captured fragment.
 */
final class NewsDetailDeleteViaHideErrorAction implements Action1 {
    private final NewsDetailFragment fragment;

    private NewsDetailDeleteViaHideErrorAction(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(NewsDetailFragment fragment) {
        return new NewsDetailDeleteViaHideErrorAction(fragment);
    }

    @Override
    public final void call(Object o) {
        // The cast assumes the emitted value is a Throwable, which the raw Action1 signature
        // cannot enforce.
        fragment.onDeleteViaHideError((Throwable) o);
    }
}
