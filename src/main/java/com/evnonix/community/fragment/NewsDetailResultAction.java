package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

/**
 * Action1 that passes a loaded CommunityService.NewsDetail to onNewsDetailResult.
 */
final class NewsDetailResultAction implements Action1 {
    private final NewsDetailFragment fragment;

    private NewsDetailResultAction(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(NewsDetailFragment fragment) {
        return new NewsDetailResultAction(fragment);
    }

    @Override
    public final void call(Object o) {
        // Any other argument type throws ClassCastException here. A null passes the cast
        // unchanged.
        fragment.onNewsDetailResult((CommunityService.NewsDetail) o);
    }
}
