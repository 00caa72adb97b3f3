package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Keeps a reference to one NewsDetail, not a copy. Edits to that object after creation are visible
 * to onAllFavourersClick at click time, while swapping in another detail needs a new
 * listener.
 */
final class NewsDetailAllFavourersClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;

    private NewsDetailAllFavourersClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        return new NewsDetailAllFavourersClick(newsDetailFragment, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onAllFavourersClick(this.detail, view);
    }
}
