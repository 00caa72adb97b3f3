package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

/**
 * Success callback tied to one CommunityService.NewsDetail. The emitted item is cast to
 * CommunityService.HideResult, so any other type throws ClassCastException, and it is passed with
 * the item to handleDeleteByHideResult.
 */
final class NewsAdapterDeleteViaHideResultAction implements Action1 {
    private final NewsAdapter adapter;
    private final CommunityService.NewsDetail detail;

    private NewsAdapterDeleteViaHideResultAction(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
    }

    public static Action1 create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteViaHideResultAction(newsAdapter, newsDetail);
    }

    @Override
    public final void call(Object t) {
        this.adapter.handleDeleteByHideResult(this.detail, (CommunityService.HideResult) t);
    }
}
