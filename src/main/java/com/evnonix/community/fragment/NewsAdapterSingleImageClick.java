package com.evnonix.community.fragment;

import android.view.View;

import java.util.List;

/**
 * Keeps the given list itself, not a copy, so changes made to it after creation are seen on click.
 */
final class NewsAdapterSingleImageClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final List arg$2;

    private NewsAdapterSingleImageClick(NewsAdapter newsAdapter, List list) {
        this.arg$1 = newsAdapter;
        this.arg$2 = list;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter, List list) {
        return new NewsAdapterSingleImageClick(newsAdapter, list);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter, List list) {
        return new NewsAdapterSingleImageClick(newsAdapter, list);
    }

    @Override
    public final void onClick(View view) {
        // The list is passed on without an element type.
        this.arg$1.handleSingleImageClick(this.arg$2, view);
    }
}
