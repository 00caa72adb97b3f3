package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Keeps a reference to one NewsDetail, not a copy. Edits to that object after creation are visible
 * to onHideClick at click time, while pointing at another detail needs a new
 * listener.
 */
final class NewsDetailHideClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;

    private NewsDetailHideClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        return new NewsDetailHideClick(newsDetailFragment, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onHideClick(this.detail, view);
    }
}
