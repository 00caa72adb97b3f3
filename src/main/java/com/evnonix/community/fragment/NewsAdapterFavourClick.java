package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener that ties one news item to one view holder. Both fields are final, so binding the
 * holder to a different item needs a new listener.
 */
final class NewsAdapterFavourClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final CommunityService.NewsDetail arg$2;
    private final CircleMainPageFragment.ViewHolder arg$3;

    private NewsAdapterFavourClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail, CircleMainPageFragment.ViewHolder viewHolder) {
        this.arg$1 = newsAdapter;
        this.arg$2 = newsDetail;
        this.arg$3 = viewHolder;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail, CircleMainPageFragment.ViewHolder viewHolder) {
        return new NewsAdapterFavourClick(newsAdapter, newsDetail, viewHolder);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail, CircleMainPageFragment.ViewHolder viewHolder) {
        return new NewsAdapterFavourClick(newsAdapter, newsDetail, viewHolder);
    }

    @Override
    public final void onClick(View view) {
        // Forwards the item, the holder and the view, in that order.
        this.arg$1.handleFavourClick(this.arg$2, this.arg$3, view);
    }
}
