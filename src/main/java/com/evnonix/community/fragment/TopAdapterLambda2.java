package com.evnonix.community.fragment;

import android.view.View;

import com.evnonix.service.CommunityService.TopNews;

/**
 * Click listener that keeps one TopNews and passes clicks to the adapter's onNewsClick.
 */
final class TopAdapterLambda2 implements View.OnClickListener {
    private final CircleMainPageFragment$TopAdapter adapter;
    private final TopNews news;

    private TopAdapterLambda2(final CircleMainPageFragment$TopAdapter adapter, final TopNews news) {
        this.adapter = adapter;
        this.news = news;
    }

    private static View.OnClickListener createListener(final CircleMainPageFragment$TopAdapter adapter, final TopNews news) {
        return new TopAdapterLambda2(adapter, news);
    }

    /**
     * Each call returns a new listener bound to the given news.
     */
    public static View.OnClickListener lambdaFactory(final CircleMainPageFragment$TopAdapter adapter, final TopNews news) {
        return createListener(adapter, news);
    }

    @Override
    public void onClick(View view) {
        adapter.onNewsClick(news, view);
    }
}
