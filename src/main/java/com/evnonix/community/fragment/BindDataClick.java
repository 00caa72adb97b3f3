package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards every click to onBindDataClick. It holds only the fragment, so one instance can serve
 * several views.
 */
final class BindDataClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private BindDataClick(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    private static View.OnClickListener newInstance(NewsDetailFragment newsDetailFragment) {
        return new BindDataClick(newsDetailFragment);
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment) {
        return new BindDataClick(newsDetailFragment);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBindDataClick(view);
    }
}
