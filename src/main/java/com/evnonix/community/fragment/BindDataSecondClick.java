package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards every click to onBindDataSecondClick. It holds nothing but the fragment, so one
 * instance may be shared across views.
 */
final class BindDataSecondClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private BindDataSecondClick(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    private static View.OnClickListener newInstance(NewsDetailFragment newsDetailFragment) {
        return new BindDataSecondClick(newsDetailFragment);
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment) {
        return new BindDataSecondClick(newsDetailFragment);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBindDataSecondClick(view);
    }
}
