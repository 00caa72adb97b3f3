/*
 * Hands each emitted result to the fragment's onSnsCommentResult, using the fragment held since
 * create.
 */
package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class SnsCommentResultAction
implements Action1 {
    private final NewsDetailFragment fragment;

    private SnsCommentResultAction(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static Action1 create(NewsDetailFragment newsDetailFragment) {
        return new SnsCommentResultAction(newsDetailFragment);
    }

    @Override
    public final void call(Object object) {
        // The cast assumes the source emits CommunityService.SnsCommentResult; any other type
        // throws ClassCastException before the fragment is reached.
        this.fragment.onSnsCommentResult((CommunityService.SnsCommentResult)object);
    }
}
