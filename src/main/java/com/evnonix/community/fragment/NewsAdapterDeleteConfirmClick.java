package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

import com.evnonix.service.CommunityService;

/**
 * Click listener that binds an adapter, a dialog and one news item when it is built; every click
 * acts on these same three values.
 */
final class NewsAdapterDeleteConfirmClick implements View.OnClickListener {
    private final NewsAdapter arg$1;
    private final Dialog arg$2;
    private final CommunityService.NewsDetail arg$3;

    private NewsAdapterDeleteConfirmClick(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        this.arg$1 = newsAdapter;
        this.arg$2 = dialog;
        this.arg$3 = newsDetail;
    }

    private static View.OnClickListener get$Lambda(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteConfirmClick(newsAdapter, dialog, newsDetail);
    }

    public static View.OnClickListener lambdaFactory$(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteConfirmClick(newsAdapter, dialog, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        // Passes the dialog, then the item, then the view, matching the handler's parameter order.
        this.arg$1.handleDeleteConfirm(this.arg$2, this.arg$3, view);
    }
}
