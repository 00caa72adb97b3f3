/*
 * Click listener that keeps a list of images and passes it, with the clicked view, to the
 * adapter's handleImageClick.
 */
package com.evnonix.community.fragment;

import android.view.View;

import java.util.ArrayList;

final class NewsAdapterImageClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    /**
     * The list reference is stored as given, not copied, so any changes made to it after create
     * are visible when the click happens.
     */
    private final ArrayList images;

    private NewsAdapterImageClick(NewsAdapter newsAdapter, ArrayList arrayList) {
        this.adapter = newsAdapter;
        this.images = arrayList;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, ArrayList arrayList) {
        return new NewsAdapterImageClick(newsAdapter, arrayList);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleImageClick(this.images, view);
    }
}
