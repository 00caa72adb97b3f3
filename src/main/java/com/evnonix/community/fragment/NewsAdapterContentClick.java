package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener bound to one CommunityService.NewsDetail. It forwards that item and the clicked
 * view to handleContentClick. The captured item never changes, so a reused row needs a new
 * listener.
 */
final class NewsAdapterContentClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final CommunityService.NewsDetail detail;

    private NewsAdapterContentClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterContentClick(newsAdapter, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleContentClick(this.detail, view);
    }
}
