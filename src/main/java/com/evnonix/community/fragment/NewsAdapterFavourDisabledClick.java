package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that captures only the adapter; the handler gets no item, only the clicked view.
 */
final class NewsAdapterFavourDisabledClick implements View.OnClickListener {
    private final NewsAdapter arg$1;

    private NewsAdapterFavourDisabledClick(NewsAdapter newsAdapter) {
        this.arg$1 = newsAdapter;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter) {
        return new NewsAdapterFavourDisabledClick(newsAdapter);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter) {
        return new NewsAdapterFavourDisabledClick(newsAdapter);
    }

    @Override
    public final void onClick(View view) {
        this.arg$1.handleFavourDisabledClick(view);
    }
}
