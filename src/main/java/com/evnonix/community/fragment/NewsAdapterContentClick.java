package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener bound to one CommunityService.NewsDetail. It forwards that item and the clicked
 * view to handleContentClick. The captured item never changes, so a reused row needs a new
 * listener.
 */
final class NewsAdapterContentClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final CommunityService.NewsDetail arg$2;

    private NewsAdapterContentClick(NewsAdapter circleMainPageFragment$NewsAdapter, CommunityService.NewsDetail newsDetail) {
        this.arg$1 = circleMainPageFragment$NewsAdapter;
        this.arg$2 = newsDetail;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter circleMainPageFragment$NewsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterContentClick(circleMainPageFragment$NewsAdapter, newsDetail);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter circleMainPageFragment$NewsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterContentClick(circleMainPageFragment$NewsAdapter, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.arg$1.handleContentClick(this.arg$2, view);
    }
}
