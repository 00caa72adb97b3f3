/*
 * Looks up four required views by resource id on the source and stores them, cast where needed, in
 * FeedDetailActivity's injected fields. The text passed with each lookup names the field for the
 * error ButterKnife raises when a view is missing.
 */
package com.evnonix.newpage.community.activity;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.community.view.FeedActionView;

public class FeedDetailActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, FeedDetailActivity target, Object source) {
        target.mLayoutReply = finder.findRequiredView(source, R.id.ll_sns_feed_detail_reply,
                "field 'mLayoutReply'");
        target.mFeedActionView = (FeedActionView) finder.findRequiredView(source, R.id.view_feed_action,
                "field 'mFeedActionView'");
        target.mViewReplyHeaderLine = finder.findRequiredView(source, R.id.line_sns_feed_comment_head,
                "field 'mViewReplyHeaderLine'");
        target.mEditTextComment = (EditText) finder.findRequiredView(source, R.id.text_input,
                "field 'mEditTextComment'");
    }

    /**
     * Nulls every field that inject sets, releasing the view references; inject must run again
     * before those fields are used.
     */
    public static void reset(FeedDetailActivity target) {
        target.mLayoutReply = null;
        target.mFeedActionView = null;
        target.mViewReplyHeaderLine = null;
        target.mEditTextComment = null;
    }
}
