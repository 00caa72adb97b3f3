package com.evnonix.community.fragment;

import android.view.View;

import java.util.List;

final class NewsDetailSingleImageClick implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    /**
     * Only the list reference is stored. Changes made to that same list after construction are
     * visible when the click happens.
     */
    private final List images;

    private NewsDetailSingleImageClick(NewsDetailFragment fragment, List images) {
        this.fragment = fragment;
        this.images = images;
    }

    public static View.OnClickListener create(NewsDetailFragment fragment, List images) {
        return new NewsDetailSingleImageClick(fragment, images);
    }

    @Override
    public final void onClick(View v) {
        // The captured list goes first, then the clicked view.
        fragment.onSingleImageClick(images, v);
    }
}
