/*
 * Click listener for confirming a delete: it captures the fragment, the dialog and the news detail
 * when created, then passes all three plus the clicked view to the fragment's
 * onDeleteConfirmClick.
 */
package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsDetailDeleteConfirmClick implements View.OnClickListener {
    private final NewsDetailFragment fragment;
    private final Dialog dialog;
    private final CommunityService.NewsDetail detail;

    private NewsDetailDeleteConfirmClick(NewsDetailFragment fragment, Dialog dialog, CommunityService.NewsDetail detail) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.detail = detail;
    }

    /**
     * The constructor is private, so this factory is the only way to build the listener, and it is
     * returned typed as a plain View.OnClickListener.
     */
    public static View.OnClickListener create(NewsDetailFragment fragment, Dialog dialog, CommunityService.NewsDetail detail) {
        return new NewsDetailDeleteConfirmClick(fragment, dialog, detail);
    }

    @Override
    public final void onClick(View v) {
        fragment.onDeleteConfirmClick(dialog, detail, v);
    }
}
