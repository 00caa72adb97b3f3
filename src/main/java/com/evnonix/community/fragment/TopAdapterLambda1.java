package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that keeps a user id and name and passes clicks to the adapter's onHeadClick.
 */
final class TopAdapterLambda1 implements View.OnClickListener {
    private final CircleMainPageFragment$TopAdapter adapter;
    private final long id;
    private final String name;

    private TopAdapterLambda1(final CircleMainPageFragment$TopAdapter adapter, final long id, final String name) {
        this.adapter = adapter;
        this.id = id;
        this.name = name;
    }

    private static View.OnClickListener createListener(final CircleMainPageFragment$TopAdapter adapter, final long id, final String name) {
        return new TopAdapterLambda1(adapter, id, name);
    }

    /**
     * Each call returns a new listener bound to the given user.
     */
    public static View.OnClickListener lambdaFactory(final CircleMainPageFragment$TopAdapter adapter, final long id, final String name) {
        return createListener(adapter, id, name);
    }

    @Override
    public void onClick(final View v) {
        adapter.onHeadClick(id, name, v);
    }
}
