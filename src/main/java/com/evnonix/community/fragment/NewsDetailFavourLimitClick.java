package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards every click to onFavourLimitClick. It holds nothing but the fragment, so one
 * instance may be shared across views.
 */
final class NewsDetailFavourLimitClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private NewsDetailFavourLimitClick(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment) {
        return new NewsDetailFavourLimitClick(newsDetailFragment);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onFavourLimitClick(view);
    }
}
