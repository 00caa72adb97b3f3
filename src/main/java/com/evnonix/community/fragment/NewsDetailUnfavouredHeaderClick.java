package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener tied to one news detail and its favour count. Both are fixed when the listener
 * is built, so a later change in count is only seen after a new listener is made.
 */
final class NewsDetailUnfavouredHeaderClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;
    private final int count;

    private NewsDetailUnfavouredHeaderClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail, int count) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
        this.count = count;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail, int count) {
        return new NewsDetailUnfavouredHeaderClick(newsDetailFragment, newsDetail, count);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onUnfavouredHeaderClick(this.detail, this.count, view);
    }
}
