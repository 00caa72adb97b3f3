/*
 * Rx callback that pairs the news item captured at creation with the value it receives and hands
 * both to the adapter's handleDeleteSuccess.
 */
package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class NewsAdapterDeleteResultAction implements Action1 {
    private final NewsAdapter adapter;
    private final CommunityService.NewsDetail detail;

    private NewsAdapterDeleteResultAction(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
    }

    public static Action1 create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteResultAction(newsAdapter, newsDetail);
    }

    @Override
    public final void call(Object obj) {
        // Action1 is used raw, so the argument arrives as Object. The cast throws
        // ClassCastException if the emitted value is not a DelNewsResult.
        this.adapter.handleDeleteSuccess(this.detail, (CommunityService.DelNewsResult) obj);
    }
}
