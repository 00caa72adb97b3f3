/*
 * Click listener that holds only the adapter and calls its handleFavourDisabledClick with the
 * clicked view. Unlike NewsAdapterFavourClick, it carries no news item or holder.
 */
package com.evnonix.community.fragment;

import android.view.View;

final class NewsAdapterFavourDisabledClick implements View.OnClickListener {
    private final NewsAdapter adapter;

    private NewsAdapterFavourDisabledClick(NewsAdapter newsAdapter) {
        this.adapter = newsAdapter;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter) {
        return new NewsAdapterFavourDisabledClick(newsAdapter);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleFavourDisabledClick(view);
    }
}
