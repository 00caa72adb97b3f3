package com.evnonix.community.fragment;

import android.view.View;

/**
 * Captures a long id and a string at creation and passes them to onNameClick in that
 * order, followed by the view. A null string is passed through unchecked.
 */
final class NewsDetailNameClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final long id;
    private final String text;

    private NewsDetailNameClick(NewsDetailFragment newsDetailFragment, long id, String text) {
        this.fragment = newsDetailFragment;
        this.id = id;
        this.text = text;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, long id, String text) {
        return new NewsDetailNameClick(newsDetailFragment, id, text);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onNameClick(this.id, this.text, view);
    }
}
