/*
 * Binds the reply bar, action bar, reply header line and comment input of FeedDetailActivity from
 * a layout source into its fields by resource id, and clears those fields again.
 */
package com.evnonix.community.activity;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.community.view.FeedActionView;

public class FeedDetailActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the given field description when
   * the id is absent. Two of the results are cast to their field types.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.community.activity.FeedDetailActivity target, Object source) {
    target.mLayoutReply = finder.findRequiredView(source, R.id.ll_sns_feed_detail_reply, "field 'mLayoutReply'");
    target.mFeedActionView = (FeedActionView) finder.findRequiredView(source, R.id.view_feed_action, "field 'mFeedActionView'");
    target.mViewReplyHeaderLine = finder.findRequiredView(source, R.id.line_sns_feed_comment_head, "field 'mViewReplyHeaderLine'");
    target.mEditTextComment = (EditText) finder.findRequiredView(source, R.id.text_input, "field 'mEditTextComment'");
  }

  /**
   * Nulls the same four fields, so the target no longer holds the views.
   */
  public static void reset(com.evnonix.community.activity.FeedDetailActivity target) {
    target.mLayoutReply = null;
    target.mFeedActionView = null;
    target.mViewReplyHeaderLine = null;
    target.mEditTextComment = null;
  }
}
