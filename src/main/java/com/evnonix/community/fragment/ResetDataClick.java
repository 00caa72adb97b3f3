/*
 * Captures a long id and a string at creation and, on click, passes them to the fragment's
 * onResetDataClick in that order, followed by the view.
 */
package com.evnonix.community.fragment;

import android.view.View;

final class ResetDataClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final long id;
    /**
     * Stored as given; a null string is passed on unchecked.
     */
    private final String text;

    private ResetDataClick(NewsDetailFragment newsDetailFragment, long id, String text) {
        this.fragment = newsDetailFragment;
        this.id = id;
        this.text = text;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, long id, String text) {
        return new ResetDataClick(newsDetailFragment, id, text);
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onResetDataClick(this.id, this.text, view);
    }
}
