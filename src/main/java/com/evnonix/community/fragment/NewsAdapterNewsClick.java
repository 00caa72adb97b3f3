package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener that fixes one news item when it is built; each click hands that same item and
 * the view to the adapter.
 */
final class NewsAdapterNewsClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final CommunityService.NewsDetail arg$2;

    private NewsAdapterNewsClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.arg$1 = newsAdapter;
        this.arg$2 = newsDetail;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterNewsClick(newsAdapter, newsDetail);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterNewsClick(newsAdapter, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        // The item is never re-read, so a rebound row needs a new listener.
        this.arg$1.handleNewsClick(this.arg$2, view);
    }
}
