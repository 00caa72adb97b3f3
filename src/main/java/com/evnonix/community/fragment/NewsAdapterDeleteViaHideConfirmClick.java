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
    private final NewsAdapter adapter;
    private final Dialog dialog;
    private final CommunityService.NewsDetail detail;

    private NewsAdapterDeleteViaHideConfirmClick(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.dialog = dialog;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteViaHideConfirmClick(newsAdapter, dialog, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleDeleteByHideConfirm(this.dialog, this.detail, view);
    }
}
