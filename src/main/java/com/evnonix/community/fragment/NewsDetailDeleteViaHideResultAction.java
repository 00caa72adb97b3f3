package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class NewsDetailDeleteViaHideResultAction implements Action1 {
    private final NewsDetailFragment fragment;
    /**
     * The NewsDetail is fixed when the listener is built. Every call passes that same object.
     */
    private final CommunityService.NewsDetail detail;

    private NewsDetailDeleteViaHideResultAction(NewsDetailFragment fragment, CommunityService.NewsDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    public static Action1 create(NewsDetailFragment fragment, CommunityService.NewsDetail detail) {
        return new NewsDetailDeleteViaHideResultAction(fragment, detail);
    }

    @Override
    public final void call(Object o) {
        // The argument must be a CommunityService.HideResult, or ClassCastException is thrown. The
        // captured detail goes first.
        fragment.onDeleteViaHideResult(detail, (CommunityService.HideResult) o);
    }
}
