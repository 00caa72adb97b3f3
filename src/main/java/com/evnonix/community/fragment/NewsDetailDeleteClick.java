package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Keeps a reference to one NewsDetail, not a copy. Changes made to that object after this listener
 * is built are seen by onDeleteClick when the click fires.
 */
final class NewsDetailDeleteClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;

    private NewsDetailDeleteClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        return new NewsDetailDeleteClick(newsDetailFragment, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onDeleteClick(this.detail, view);
    }
}
