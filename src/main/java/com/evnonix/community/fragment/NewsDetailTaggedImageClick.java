package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards every click to onTaggedImageClick. It holds only the fragment, so one instance can serve
 * several views.
 */
final class NewsDetailTaggedImageClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private NewsDetailTaggedImageClick(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment) {
        return new NewsDetailTaggedImageClick(newsDetailFragment);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onTaggedImageClick(view);
    }
}
