package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Keeps a reference to one NewsDetail, not a copy. Edits to that object after creation are visible
 * to onDeleteViaHideClick at click time, while pointing at another detail needs a new
 * listener.
 */
final class NewsDetailDeleteViaHideClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;

    private NewsDetailDeleteViaHideClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        return new NewsDetailDeleteViaHideClick(newsDetailFragment, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onDeleteViaHideClick(this.detail, view);
    }
}
