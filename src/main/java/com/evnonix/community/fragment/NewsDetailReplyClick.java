package com.evnonix.community.fragment;

import android.view.View;

/**
 * Passes the string fixed at creation to onReplyClick, along with the clicked view. A
 * null string reaches the handler as is, because no check is made here.
 */
final class NewsDetailReplyClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final String text;

    private NewsDetailReplyClick(NewsDetailFragment newsDetailFragment, String text) {
        this.fragment = newsDetailFragment;
        this.text = text;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, String text) {
        return new NewsDetailReplyClick(newsDetailFragment, text);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onReplyClick(this.text, view);
    }
}
