package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener bound to one CommunityService.NewsDetail. It forwards that item and the clicked
 * view to handleHideClick. The captured item never changes, so a reused row needs a new
 * listener.
 */
final class NewsAdapterHideClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final CommunityService.NewsDetail detail;

    private NewsAdapterHideClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterHideClick(newsAdapter, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleHideClick(this.detail, view);
    }
}
