/*
 * Hands each emitted result to the fragment's onFavourResult, using the fragment held since
 * create.
 */
package com.evnonix.community.fragment;

import com.evnonix.service.CommunityService;

import rx.functions.Action1;

final class FavourResultAction
implements Action1 {
    private final NewsDetailFragment fragment;

    private FavourResultAction(NewsDetailFragment newsDetailFragment) {
        this.fragment = newsDetailFragment;
    }

    public static Action1 create(NewsDetailFragment newsDetailFragment) {
        return new FavourResultAction(newsDetailFragment);
    }

    @Override
    public final void call(Object object) {
        // The cast assumes the source emits CommunityService.FavourResult; any other type throws
        // ClassCastException before the fragment is reached.
        this.fragment.onFavourResult((CommunityService.FavourResult)object);
    }
}
