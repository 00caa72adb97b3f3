package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener tied to one news detail and its list position. Both are fixed when the listener
 * is built, so a later shift in position is only seen after a new listener is made.
 */
final class NewsDetailUnfavouredHeaderClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;
    private final int position;

    private NewsDetailUnfavouredHeaderClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail, int position) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
        this.position = position;
    }

    private static View.OnClickListener newInstance(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail, int position) {
        return new NewsDetailUnfavouredHeaderClick(newsDetailFragment, newsDetail, position);
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail, int position) {
        return new NewsDetailUnfavouredHeaderClick(newsDetailFragment, newsDetail, position);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onUnfavouredHeaderClick(this.detail, this.position, view);
    }
}
