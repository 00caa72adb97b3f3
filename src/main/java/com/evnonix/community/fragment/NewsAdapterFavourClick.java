/*
 * Click listener that carries a news item together with its row's view holder. On a click, the
 * adapter's handleFavourClick receives the item data, the holder and the clicked view.
 */
package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsAdapterFavourClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final CommunityService.NewsDetail detail;
    private final CircleMainPageFragment.ViewHolder holder;

    /**
     * The holder and the item are both fixed at creation. If the holder is later rebound to a
     * different item, this listener still pairs it with the item captured here.
     */
    private NewsAdapterFavourClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail, CircleMainPageFragment.ViewHolder viewHolder) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
        this.holder = viewHolder;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail, CircleMainPageFragment.ViewHolder viewHolder) {
        return new NewsAdapterFavourClick(newsAdapter, newsDetail, viewHolder);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleFavourClick(this.detail, this.holder, view);
    }
}
