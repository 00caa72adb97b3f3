package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener holding the adapter, a Dialog and one CommunityService.NewsDetail. All three
 * reach handleDeleteByHideConfirm together with the clicked view, so the handler gets both the dialog and
 * its target item.
 */
final class NewsAdapterDeleteViaHideConfirmClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final Dialog arg$2;
    private final CommunityService.NewsDetail arg$3;

    private NewsAdapterDeleteViaHideConfirmClick(NewsAdapter circleMainPageFragment$NewsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        this.arg$1 = circleMainPageFragment$NewsAdapter;
        this.arg$2 = dialog;
        this.arg$3 = newsDetail;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter circleMainPageFragment$NewsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteViaHideConfirmClick(circleMainPageFragment$NewsAdapter, dialog, newsDetail);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter circleMainPageFragment$NewsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteViaHideConfirmClick(circleMainPageFragment$NewsAdapter, dialog, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.arg$1.handleDeleteByHideConfirm(this.arg$2, this.arg$3, view);
    }
}
