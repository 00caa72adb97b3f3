/*
 * Click listener that keeps a dialog and a news item together so the adapter's handleDeleteConfirm
 * receives both, plus the clicked view, in a single call.
 */
package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsAdapterDeleteConfirmClick implements View.OnClickListener {
    private final NewsAdapter adapter;
    private final Dialog dialog;
    private final CommunityService.NewsDetail detail;

    /**
     * All three references are fixed at construction. Holding the dialog lets the handler reach
     * the same dialog instance that was passed in alongside this item.
     */
    private NewsAdapterDeleteConfirmClick(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        this.adapter = newsAdapter;
        this.dialog = dialog;
        this.detail = newsDetail;
    }

    public static View.OnClickListener create(NewsAdapter newsAdapter, Dialog dialog, CommunityService.NewsDetail newsDetail) {
        return new NewsAdapterDeleteConfirmClick(newsAdapter, dialog, newsDetail);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.handleDeleteConfirm(this.dialog, this.detail, view);
    }
}
