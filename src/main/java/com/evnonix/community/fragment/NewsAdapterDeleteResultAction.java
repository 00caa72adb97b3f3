package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

/**
 * Rx callback that pairs a delete result with the news item captured when the callback was made.
 */
final class NewsAdapterDeleteResultAction implements Action1 {
    private final NewsAdapter arg$1;
    private final CommunityService.NewsDetail arg$2;

    private NewsAdapterDeleteResultAction(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.arg$1 = newsAdapter;
        this.arg$2 = newsDetail;
    }

    private static Action1 get$Lambda(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteResultAction(newsAdapter, newsDetail);
    }

    public static Action1 lambdaFactory$(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteResultAction(newsAdapter, newsDetail);
    }

    @Override
    public final void call(Object obj) {
        // The cast throws ClassCastException for anything but a DelNewsResult; a null value passes
        // through to the handler.
        this.arg$1.handleDeleteSuccess(this.arg$2, (CommunityService.DelNewsResult) obj);
    }
}
