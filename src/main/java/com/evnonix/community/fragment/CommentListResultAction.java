/*
 * Hands each emitted result to the fragment's onCommentListResult, using the fragment held since
 * create.
 */
package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class CommentListResultAction
implements Action1 {
    private final NewsDetailFragment fragment;

    private CommentListResultAction(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static Action1 create(NewsDetailFragment newsDetailFragment) {
        return new CommentListResultAction(newsDetailFragment);
    }

    @Override
    public final void call(Object object) {
        // The cast assumes the source emits CommunityService.CommentListResult; any other type
        // throws ClassCastException before the fragment is reached.
        this.fragment.onCommentListResult((CommunityService.CommentListResult)object);
    }
}
