/*
 * Binds CommentItemView's five view fields to views looked up by id within source, and clears them
 * again on reset.
 */
package com.evnonix.newpage.mine.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.UserHeadView;

public class CommentItemView$$ViewInjector {
    /**
     * Each findRequiredView call fails when the id is missing from source, naming the field in its
     * message; each cast fails if the view has another type.
     */
    public static void inject(ButterKnife.Finder finder, final CommentItemView target, Object source) {
        target.mHeadView = (UserHeadView) finder.findRequiredView(source, R.id.cv_head, "field 'mHeadView'");
        target.mTextViewName = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'mTextViewName'");
        target.mTextViewId = (TextView) finder.findRequiredView(source, R.id.tv_user_identity, "field 'mTextViewId'");
        target.mTextViewContent = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'mTextViewContent'");
        target.mTextViewDate = (TextView) finder.findRequiredView(source, R.id.tv_date, "field 'mTextViewDate'");
    }

    /**
     * Nulls every bound field so the target drops its view references; inject must run again
     * before the fields are used.
     */
    public static void reset(CommentItemView target) {
        target.mHeadView = null;
        target.mTextViewName = null;
        target.mTextViewId = null;
        target.mTextViewContent = null;
        target.mTextViewDate = null;
    }
}
