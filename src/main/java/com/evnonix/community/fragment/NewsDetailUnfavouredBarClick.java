package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsDetailUnfavouredBarClick implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;
    /**
     * count (the favours besides the current user's) is copied as an int when the listener is
     * built. Later favours do not update it.
     */
    private final int count;

    private NewsDetailUnfavouredBarClick(NewsDetailFragment fragment, CommunityService.NewsDetail detail, int count) {
        this.fragment = fragment;
        this.detail = detail;
        this.count = count;
    }

    public static View.OnClickListener create(NewsDetailFragment fragment, CommunityService.NewsDetail detail, int count) {
        return new NewsDetailUnfavouredBarClick(fragment, detail, count);
    }

    @Override
    public final void onClick(View v) {
        // The same detail and count go to onUnfavouredBarClick on every click, together with
        // the clicked view.
        fragment.onUnfavouredBarClick(detail, count, v);
    }
}
