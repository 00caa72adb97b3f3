/*
 * Counterpart of NewsAdapterImageClick for the adapter's handleSingleImageClick. It accepts any
 * List rather than requiring an ArrayList.
 */
package com.evnonix.community.fragment;

import android.view.View;

import java.util.List;

final class NewsAdapterSingleImageClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final List images;

    private NewsAdapterSingleImageClick(NewsAdapter newsAdapter, List list) {
        this.adapter = newsAdapter;
        // The list is kept by reference, not copied, so the handler sees its contents as they
        // stand at click time.
        this.images = list;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, List list) {
        return new NewsAdapterSingleImageClick(newsAdapter, list);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleSingleImageClick(this.images, view);
    }
}
