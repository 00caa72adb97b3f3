/*
 * Forwards an RxJava error into the fragment's onFavourError, using the fragment captured when
 * create was called.
 */
package com.evnonix.community.fragment;

import rx.functions.Action1;

final class FavourErrorAction
implements Action1 {
    private final NewsDetailFragment fragment;

    private FavourErrorAction(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static Action1 create(NewsDetailFragment newsDetailFragment) {
        return new FavourErrorAction(newsDetailFragment);
    }

    @Override
    public final void call(Object object) {
        // The raw Action1 receives Object, so a value that is not a Throwable fails here with a
        // ClassCastException.
        this.fragment.onFavourError((Throwable)object);
    }
}
