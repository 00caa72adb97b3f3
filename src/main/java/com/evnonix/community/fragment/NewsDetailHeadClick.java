package com.evnonix.community.fragment;

import android.view.View;

final class NewsDetailHeadClick implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    /**
     * id and name are copied in at construction. Every click passes these same values together
     * with the clicked view.
     */
    private final long id;
    private final String name;

    private NewsDetailHeadClick(NewsDetailFragment fragment, long id, String name) {
        this.fragment = fragment;
        this.id = id;
        this.name = name;
    }

    public static View.OnClickListener create(NewsDetailFragment fragment, long id, String name) {
        return new NewsDetailHeadClick(fragment, id, name);
    }

    @Override
    public final void onClick(View v) {
        // A new listener must be built for a different id or name. This one never changes.
        fragment.onHeadClick(id, name, v);
    }
}
