package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Error callback for the next-page request. It hands the Throwable to _lambda$null$437, which also
 * clears the loading flag.
 */
final class CircleMainPageFragment$2$$Lambda$4 implements Action1 {
    private final CircleMainPageFragment$2 arg$1;

    private CircleMainPageFragment$2$$Lambda$4(CircleMainPageFragment$2 listener) {
        this.arg$1 = listener;
    }

    private static Action1 get$Lambda(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$4(listener);
    }

    public static Action1 lambdaFactory$(CircleMainPageFragment$2 listener) {
        return new CircleMainPageFragment$2$$Lambda$4(listener);
    }

    @Override
    public final void call(Object t) {
        this.arg$1._lambda$null$437((Throwable) t);
    }
}
