package com.evnonix.community.fragment;

import android.view.View;

/**
 * Forwards a click to the adapter's handleCommentClick with the id and s fixed at creation, so
 * each row keeps its own values.
 */
final class CommentAdapterClickListener1 implements View.OnClickListener {

    private final NewsDetailFragment.CommentAdapter adapter;
    private final long id;
    private final String s;

    private CommentAdapterClickListener1(NewsDetailFragment.CommentAdapter adapter, long id, String s) {
        this.adapter = adapter;
        this.id = id;
        this.s = s;
    }

    public static View.OnClickListener create(NewsDetailFragment.CommentAdapter adapter, long id, String s) {
        return new CommentAdapterClickListener1(adapter, id, s);
    }

    @Override
    public void onClick(View v) {
        adapter.handleCommentClick(id, s, v);
    }
}
