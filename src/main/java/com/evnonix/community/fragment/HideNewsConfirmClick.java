/*
 * Binds a click to the fragment's onHideNewsConfirmClick, passing along the dialog and news detail
 * captured at create time together with the clicked view.
 */
package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

import com.evnonix.service.CommunityService;

final class HideNewsConfirmClick
implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final Dialog dialog;
    /**
     * Holds a reference, not a copy, so changes made to this detail before the click are what the
     * fragment sees.
     */
    private final CommunityService.NewsDetail detail;

    private HideNewsConfirmClick(NewsDetailFragment newsDetailFragment, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        this.fragment = newsDetailFragment;
        this.dialog = dialog;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsDetailFragment newsDetailFragment, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new HideNewsConfirmClick(newsDetailFragment, dialog, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        // Arguments go in the order dialog, detail, view; this listener neither dismisses the
        // dialog nor checks either value for null.
        this.fragment.onHideNewsConfirmClick(this.dialog, this.detail, view);
    }
}
