package com.evnonix.community.fragment;

import android.view.View;

/**
 * Captures a long id and a string at creation and passes them to onBindDataIdTextSecondClick in
 * that order, followed by the view. A null string is passed through unchecked.
 */
final class BindDataIdTextSecondClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final long id;
    private final String text;

    private BindDataIdTextSecondClick(NewsDetailFragment newsDetailFragment, long id, String text) {
        this.fragment = newsDetailFragment;
        this.id = id;
        this.text = text;
    }

    private static View.OnClickListener newInstance(NewsDetailFragment newsDetailFragment, long id, String text) {
        return new BindDataIdTextSecondClick(newsDetailFragment, id, text);
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, long id, String text) {
        return new BindDataIdTextSecondClick(newsDetailFragment, id, text);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBindDataIdTextSecondClick(this.id, this.text, view);
    }
}
