package com.evnonix.community.fragment;

import android.app.Dialog;
import android.view.View;

import com.evnonix.service.CommunityService;

final class NewsDetailFragment$1$$Lambda$2 implements View.OnClickListener {
    private final NewsDetailItemClickListener owner;
    private final Dialog dialog;
    /**
     * owner is the NewsDetailItemClickListener instance, not the fragment. The handler runs on it.
     */
    private final CommunityService.NewsDetail detail;
    /**
     * position is copied as an int at construction and never follows later changes to the shown
     * items.
     */
    private final int position;

    private NewsDetailFragment$1$$Lambda$2(NewsDetailItemClickListener owner, Dialog dialog, CommunityService.NewsDetail detail, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.detail = detail;
        this.position = position;
    }

    private static View.OnClickListener get$Lambda(NewsDetailItemClickListener owner, Dialog dialog, CommunityService.NewsDetail detail, int position) {
        return new NewsDetailFragment$1$$Lambda$2(owner, dialog, detail, position);
    }

    public static View.OnClickListener lambdaFactory$(NewsDetailItemClickListener owner, Dialog dialog, CommunityService.NewsDetail detail, int position) {
        return new NewsDetailFragment$1$$Lambda$2(owner, dialog, detail, position);
    }

    @Override
    public final void onClick(View v) {
        // The dialog, detail and position captured at construction go with every click, followed
        // by the clicked view.
        owner.onDeleteConfirmClick(dialog, detail, position, v);
    }
}
