package com.evnonix.community.fragment;

import com.evnonix.page.user.UserController;

import rx.Observable;

/**
 * Defers the news-list call until create() runs. startId and pageSize are read from the fragment
 * at that moment, not when this object is built.
 */
final class CircleMainPageFragment$2$$Lambda$2 implements UserController.ObservableProvider {
    private final CircleMainPageFragment$2 arg$1;

    private CircleMainPageFragment$2$$Lambda$2(CircleMainPageFragment$2 listener) {
        this.arg$1 = listener;
    }

    private static UserController.ObservableProvider get$Lambda(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$2(listener);
    }

    public static UserController.ObservableProvider lambdaFactory$(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$2(listener);
    }

    @Override
    public final Observable create() {
        return this.arg$1._lambda$null$435();
    }
}
