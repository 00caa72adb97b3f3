package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards a click to the adapter's onFromUserClick with the id and name fixed at creation, so
 * each row keeps its own values.
 */
final class CommentFromUserClick implements View.OnClickListener {

    private final NewsDetailFragment.CommentAdapter adapter;
    private final long id;
    private final String name;

    private CommentFromUserClick(NewsDetailFragment.CommentAdapter adapter, long id, String name) {
        this.adapter = adapter;
        this.id = id;
        this.name = name;
    }

    public static View.OnClickListener create(NewsDetailFragment.CommentAdapter adapter, long id, String name) {
        return new CommentFromUserClick(adapter, id, name);
    }

    @Override
    public void onClick(View v) {
        adapter.onFromUserClick(id, name, v);
    }
}
