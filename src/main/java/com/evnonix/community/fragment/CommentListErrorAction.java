/*
 * Forwards an RxJava error into the fragment's onCommentListError, using the fragment captured
 * when create was called.
 */
package com.evnonix.community.fragment;

import rx.functions.Action1;

final class CommentListErrorAction
implements Action1 {
    private final NewsDetailFragment fragment;

    private CommentListErrorAction(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static Action1 create(NewsDetailFragment newsDetailFragment) {
        return new CommentListErrorAction(newsDetailFragment);
    }

    @Override
    public final void call(Object object) {
        // The raw Action1 receives Object, so a value that is not a Throwable fails here with a
        // ClassCastException.
        this.fragment.onCommentListError((Throwable)object);
    }
}
