/*
 * Fills CommentedView's two star rating fields and its comment text and time fields by looking
 * each one up by id in source and casting it, so the layout must supply a CommentStarView for both
 * star ids; reset nulls all four fields.
 */
package com.evnonix.carlife.order.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CommentedView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, CommentedView view, Object source)
    {
        view.mStarViewService = ((CommentStarView)finder.findRequiredView(source, R.id.cv_service, "field 'mStarViewService'"));
        view.mStarViewEffect = ((CommentStarView)finder.findRequiredView(source, R.id.cv_effect, "field 'mStarViewEffect'"));
        view.mTextViewCommentContent = ((TextView)finder.findRequiredView(source, R.id.tv_comment_content, "field 'mTextViewCommentContent'"));
        view.mTextViewCommentTime = ((TextView)finder.findRequiredView(source, R.id.tv_comment_time, "field 'mTextViewCommentTime'"));
    }

    public static void reset(CommentedView view)
    {
        view.mStarViewService = null;
        view.mStarViewEffect = null;
        view.mTextViewCommentContent = null;
        view.mTextViewCommentTime = null;
    }
}
