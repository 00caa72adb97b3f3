package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that holds a long and a String fixed at construction. It passes both, with the
 * clicked view, to handleNameClick. A new instance is needed whenever those values change.
 */
final class NewsAdapterNameClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final long userId;
    private final String name;

    private NewsAdapterNameClick(NewsAdapter newsAdapter, long userId, String name) {
        this.adapter = newsAdapter;
        this.userId = userId;
        this.name = name;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, long userId, String name) {
        return new NewsAdapterNameClick(newsAdapter, userId, name);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleNameClick(this.userId, this.name, view);
    }
}
