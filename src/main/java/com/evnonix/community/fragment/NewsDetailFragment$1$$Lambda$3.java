package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class NewsDetailFragment$1$$Lambda$3 implements Action1 {
    private final NewsDetailItemClickListener owner;
    /**
     * position is copied as an int when the listener is built. Later shifts in the shown items do
     * not update it.
     */
    private final int position;

    private NewsDetailFragment$1$$Lambda$3(NewsDetailItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    private static Action1 get$Lambda(NewsDetailItemClickListener owner, int position) {
        return new NewsDetailFragment$1$$Lambda$3(owner, position);
    }

    public static Action1 lambdaFactory$(NewsDetailItemClickListener owner, int position) {
        return new NewsDetailFragment$1$$Lambda$3(owner, position);
    }

    @Override
    public final void call(Object o) {
        // The argument must be a CommunityService.DelCommentResult, or ClassCastException is
        // thrown. The captured position goes first.
        owner.onDeleteResult(position, (CommunityService.DelCommentResult) o);
    }
}
