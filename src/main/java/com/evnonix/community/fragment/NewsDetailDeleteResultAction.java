/*
 * Rx success callback for a delete: it pairs the news detail captured at creation with the emitted
 * result and passes both to the fragment's onDeleteResult.
 */
package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class NewsDetailDeleteResultAction implements Action1 {
    private final NewsDetailFragment fragment;
    private final CommunityService.NewsDetail detail;

    private NewsDetailDeleteResultAction(NewsDetailFragment fragment, CommunityService.NewsDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    public static Action1 create(NewsDetailFragment fragment, CommunityService.NewsDetail detail) {
        return new NewsDetailDeleteResultAction(fragment, detail);
    }

    @Override
    public final void call(Object o) {
        // The raw Action1 delivers Object, so the emitted value must be a DelNewsResult or the
        // cast throws.
        fragment.onDeleteResult(detail, (CommunityService.DelNewsResult) o);
    }
}
