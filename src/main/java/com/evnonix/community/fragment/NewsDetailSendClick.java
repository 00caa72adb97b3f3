package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards every click to onSendClick. It has no state besides the fragment, so the same
 * instance may be reused on several views.
 */
final class NewsDetailSendClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private NewsDetailSendClick(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment) {
        return new NewsDetailSendClick(newsDetailFragment);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onSendClick(view);
    }
}
