/*
 * Click listener that keeps one news item and passes it, with the clicked view, to the adapter's
 * handleCommentClick, which does the actual work. The constructor is private, so instances come
 * only from create.
 */
package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsAdapterCommentClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    /**
     * The item is captured when the listener is built, so a click acts on that item even if the
     * view is later bound to another.
     */
    private final CommunityService.NewsDetail detail;

    private NewsAdapterCommentClick(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterCommentClick(newsAdapter, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleCommentClick(this.detail, view);
    }
}
