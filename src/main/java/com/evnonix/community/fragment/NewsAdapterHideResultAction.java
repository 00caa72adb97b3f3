package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

/**
 * Success callback tied to one CommunityService.NewsDetail. The emitted item is cast to
 * CommunityService.HideResult, so any other type throws ClassCastException, and it is passed with
 * the item to handleHideResult.
 */
final class NewsAdapterHideResultAction implements Action1 {
    private final NewsAdapter arg$1;
    private final CommunityService.NewsDetail arg$2;

    private NewsAdapterHideResultAction(NewsAdapter circleMainPageFragment$NewsAdapter, CommunityService.NewsDetail newsDetail) {
        this.arg$1 = circleMainPageFragment$NewsAdapter;
        this.arg$2 = newsDetail;
    }

    private static Action1 get$Lambda(NewsAdapter circleMainPageFragment$NewsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterHideResultAction(circleMainPageFragment$NewsAdapter, newsDetail);
    }

    public static Action1 lambdaFactory$(NewsAdapter circleMainPageFragment$NewsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterHideResultAction(circleMainPageFragment$NewsAdapter, newsDetail);
    }

    @Override
    public final void call(Object t) {
        this.arg$1.handleHideResult(this.arg$2, (CommunityService.HideResult) t);
    }
}
