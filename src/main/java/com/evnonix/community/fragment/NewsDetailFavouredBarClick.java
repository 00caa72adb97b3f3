package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsDetailFavouredBarClick implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;
    /**
     * position is copied as an int when the listener is built. Later insertions or removals in the
     * shown items do not update it.
     */
    private final int position;

    private NewsDetailFavouredBarClick(NewsDetailFragment fragment, CommunityService.NewsDetail detail, int position) {
        this.fragment = fragment;
        this.detail = detail;
        this.position = position;
    }

    public static View.OnClickListener create(NewsDetailFragment fragment, CommunityService.NewsDetail detail, int position) {
        return new NewsDetailFavouredBarClick(fragment, detail, position);
    }

    @Override
    public final void onClick(View v) {
        // The same detail and position go to onFavouredBarClick on every click, together with
        // the clicked view.
        fragment.onFavouredBarClick(detail, position, v);
    }
}
