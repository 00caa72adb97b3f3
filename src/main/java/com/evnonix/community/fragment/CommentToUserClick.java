package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards a click to the adapter's onToUserClick with the id and name fixed at creation, so
 * each row keeps its own values.
 */
final class CommentToUserClick implements View.OnClickListener {

    private final NewsDetailFragment.CommentAdapter adapter;
    private final long id;
    private final String name;

    private CommentToUserClick(NewsDetailFragment.CommentAdapter adapter, long id, String name) {
        this.adapter = adapter;
        this.id = id;
        this.name = name;
    }

    public static View.OnClickListener create(NewsDetailFragment.CommentAdapter adapter, long id, String name) {
        return new CommentToUserClick(adapter, id, name);
    }

    @Override
    public void onClick(View v) {
        adapter.onToUserClick(id, name, v);
    }
}
