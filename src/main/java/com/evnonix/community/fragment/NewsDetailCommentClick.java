package com.evnonix.community.fragment;

import android.view.View;

/**
 * Passes the string captured at creation to onCommentClick, along with the clicked view. A
 * null string is passed on unchanged, since nothing here checks it.
 */
final class NewsDetailCommentClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final String text;

    private NewsDetailCommentClick(NewsDetailFragment newsDetailFragment, String text) {
        this.fragment = newsDetailFragment;
        this.text = text;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, String text) {
        return new NewsDetailCommentClick(newsDetailFragment, text);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onCommentClick(this.text, view);
    }
}
