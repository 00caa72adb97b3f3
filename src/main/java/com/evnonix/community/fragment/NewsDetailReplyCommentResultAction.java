package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

/**
 * Action1 that passes a CommunityService.SnsCommentResult to onReplyCommentResult.
 */
final class NewsDetailReplyCommentResultAction implements Action1 {
    private final NewsDetailFragment fragment;

    private NewsDetailReplyCommentResultAction(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(NewsDetailFragment fragment) {
        return new NewsDetailReplyCommentResultAction(fragment);
    }

    @Override
    public final void call(Object o) {
        // Any other argument type, including a Throwable, throws ClassCastException before the
        // handler runs. A null passes the cast unchanged.
        fragment.onReplyCommentResult((CommunityService.SnsCommentResult) o);
    }
}
