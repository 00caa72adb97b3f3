package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Error callback that casts to Throwable and forwards to handleHideError. It captures only the
 * adapter, so no news item reaches the handler.
 */
final class NewsAdapterHideErrorAction implements Action1 {
    private final NewsAdapter arg$1;

    private NewsAdapterHideErrorAction(NewsAdapter circleMainPageFragment$NewsAdapter) {
        this.arg$1 = circleMainPageFragment$NewsAdapter;
    }

    private static Action1 get$Lambda(NewsAdapter circleMainPageFragment$NewsAdapter) {
        return new NewsAdapterHideErrorAction(circleMainPageFragment$NewsAdapter);
    }

    public static Action1 lambdaFactory$(NewsAdapter circleMainPageFragment$NewsAdapter) {
        return new NewsAdapterHideErrorAction(circleMainPageFragment$NewsAdapter);
    }

    @Override
    public final void call(Object t) {
        this.arg$1.handleHideError((Throwable) t);
    }
}
