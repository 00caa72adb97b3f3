package com.evnonix.community.fragment;

import android.view.View;

/**
 * Click listener that fixes a number and a text when it is built; later clicks see these final
 * values, not newer ones.
 */
final class NewsAdapterCoreDriverClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final long arg$2;
    private final String arg$3;

    private NewsAdapterCoreDriverClick(NewsAdapter newsAdapter, long number, String text) {
        this.arg$1 = newsAdapter;
        this.arg$2 = number;
        this.arg$3 = text;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter, long number, String text) {
        return new NewsAdapterCoreDriverClick(newsAdapter, number, text);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter, long number, String text) {
        return new NewsAdapterCoreDriverClick(newsAdapter, number, text);
    }

    @Override
    public final void onClick(View view) {
        // Values go to the handler in capture order: number, text, then the view.
        this.arg$1.handleCoreDriverClick(this.arg$2, this.arg$3, view);
    }
}
