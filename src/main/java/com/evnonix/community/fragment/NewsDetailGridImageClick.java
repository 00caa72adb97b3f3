package com.evnonix.community.fragment;

import android.view.View;

/**
 * Captures only the fragment. The click passes nothing but the view, so any other state comes from
 * the fragment itself.
 */
final class NewsDetailGridImageClick implements View.OnClickListener {
    private final NewsDetailFragment fragment;

    private NewsDetailGridImageClick(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NewsDetailFragment fragment) {
        return new NewsDetailGridImageClick(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.onGridImageClick(v);
    }
}
