package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener bound to one CommunityService.NewsDetail. It forwards that item and the clicked
 * view to handleDeleteViaHideClick. The captured item never changes, so a reused row needs a new
 * listener.
 */
final class NewsAdapterDeleteViaHideClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final CommunityService.NewsDetail detail;

    private NewsAdapterDeleteViaHideClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteViaHideClick(newsAdapter, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleDeleteViaHideClick(this.detail, view);
    }
}
