package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards every click to onBindDataThirdClick. It has no state besides the fragment, so the same
 * instance may be reused on several views.
 */
final class BindDataThirdClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private BindDataThirdClick(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    private static View.OnClickListener newInstance(NewsDetailFragment newsDetailFragment) {
        return new BindDataThirdClick(newsDetailFragment);
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment) {
        return new BindDataThirdClick(newsDetailFragment);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBindDataThirdClick(view);
    }
}
