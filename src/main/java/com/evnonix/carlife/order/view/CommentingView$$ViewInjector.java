/*
 * Fills CommentingView's title and comment-now text fields by id from source and casts them to
 * TextView; reset sets both back to null.
 */
package com.evnonix.carlife.order.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CommentingView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, CommentingView view, Object source)
    {
        view.mTextViewTitle = ((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'mTextViewTitle'"));
        view.mTextViewCommentNow = ((TextView)finder.findRequiredView(source, R.id.tv_comment_now, "field 'mTextViewCommentNow'"));
    }

    public static void reset(CommentingView view)
    {
        view.mTextViewTitle = null;
        view.mTextViewCommentNow = null;
    }
}
