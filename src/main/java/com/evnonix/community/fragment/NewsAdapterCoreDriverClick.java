/*
 * Click listener that holds a user id and a name and passes both, unchanged and with the clicked
 * view, to the adapter's handleCoreDriverClick. The adapter decides what the click does.
 */
package com.evnonix.community.fragment;

import android.view.View;

final class NewsAdapterCoreDriverClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final long userId;
    private final String name;

    private NewsAdapterCoreDriverClick(NewsAdapter newsAdapter, long number, String text) {
        this.adapter = newsAdapter;
        this.userId = number;
        this.name = text;
    }

    /**
     * The constructor is private, so this factory is the only way to build the listener, and it
     * returns it typed as a plain OnClickListener.
     */
    public static View.OnClickListener create(NewsAdapter newsAdapter, long number, String text) {
        return new NewsAdapterCoreDriverClick(newsAdapter, number, text);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleCoreDriverClick(this.userId, this.name, view);
    }
}
