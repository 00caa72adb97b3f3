package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that holds a long and a String fixed at construction. It passes both, with the
 * clicked view, to handleNameClick. A new instance is needed whenever those values change.
 */
final class NewsAdapterNameClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final long arg$2;
    private final String arg$3;

    private NewsAdapterNameClick(NewsAdapter circleMainPageFragment$NewsAdapter, long j, String str) {
        this.arg$1 = circleMainPageFragment$NewsAdapter;
        this.arg$2 = j;
        this.arg$3 = str;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter circleMainPageFragment$NewsAdapter, long j, String str) {
        return new NewsAdapterNameClick(circleMainPageFragment$NewsAdapter, j, str);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter circleMainPageFragment$NewsAdapter, long j, String str) {
        return new NewsAdapterNameClick(circleMainPageFragment$NewsAdapter, j, str);
    }

    @Override
    public final void onClick(View view) {
        this.arg$1.handleNameClick(this.arg$2, this.arg$3, view);
    }
}
