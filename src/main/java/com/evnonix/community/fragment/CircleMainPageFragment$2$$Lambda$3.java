package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

/**
 * Success callback for the next-page request. An emitted item that is not a
 * CommunityService.NewsListResult throws ClassCastException here.
 */
final class CircleMainPageFragment$2$$Lambda$3 implements Action1 {
    private final CircleMainPageFragment$2 arg$1;

    private CircleMainPageFragment$2$$Lambda$3(CircleMainPageFragment$2 listener) {
        this.arg$1 = listener;
    }

    private static Action1 get$Lambda(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$3(listener);
    }

    public static Action1 lambdaFactory$(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$3(listener);
    }

    @Override
    public final void call(Object t) {
        this.arg$1._lambda$null$436((CommunityService.NewsListResult) t);
    }
}
