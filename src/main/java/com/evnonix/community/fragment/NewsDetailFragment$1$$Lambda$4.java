package com.evnonix.community.fragment;

import rx.functions.Action1;

/**
 * Action1 that hands errors to onDeleteError on the NewsDetailItemClickListener instance.
 */
final class NewsDetailFragment$1$$Lambda$4 implements Action1 {
    private final NewsDetailItemClickListener owner;

    private NewsDetailFragment$1$$Lambda$4(NewsDetailItemClickListener owner) {
        this.owner = owner;
    }

    private static Action1 get$Lambda(NewsDetailItemClickListener owner) {
        return new NewsDetailFragment$1$$Lambda$4(owner);
    }

    public static Action1 lambdaFactory$(NewsDetailItemClickListener owner) {
        return new NewsDetailFragment$1$$Lambda$4(owner);
    }

    @Override
    public final void call(Object o) {
        // An argument that is not a Throwable throws ClassCastException before the handler runs.
        owner.onDeleteError((Throwable) o);
    }
}
