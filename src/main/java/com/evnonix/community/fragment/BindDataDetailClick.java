package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Keeps a reference to one NewsDetail, not a copy. Changes made to that object after this listener
 * is built are seen by onBindDataDetailClick when the click fires.
 */
final class BindDataDetailClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;

    private BindDataDetailClick(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        this.fragment = newsDetailFragment;
        this.detail = newsDetail;
    }

    private static View.OnClickListener newInstance(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        return new BindDataDetailClick(newsDetailFragment, newsDetail);
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, CommunityService.NewsDetail newsDetail) {
        return new BindDataDetailClick(newsDetailFragment, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBindDataDetailClick(this.detail, view);
    }
}
