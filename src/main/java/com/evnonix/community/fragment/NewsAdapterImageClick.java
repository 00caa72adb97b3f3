package com.evnonix.community.fragment;

import android.view.View;

import java.util.ArrayList;

/**
 * Stores the ArrayList reference as given, so edits made to that list before a click reach the
 * handler.
 */
final class NewsAdapterImageClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final ArrayList arg$2;

    private NewsAdapterImageClick(NewsAdapter newsAdapter, ArrayList arrayList) {
        this.arg$1 = newsAdapter;
        this.arg$2 = arrayList;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter, ArrayList arrayList) {
        return new NewsAdapterImageClick(newsAdapter, arrayList);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter, ArrayList arrayList) {
        return new NewsAdapterImageClick(newsAdapter, arrayList);
    }

    @Override
    public final void onClick(View view) {
        // The handler receives the list first, then the clicked view.
        this.arg$1.handleImageClick(this.arg$2, view);
    }
}
