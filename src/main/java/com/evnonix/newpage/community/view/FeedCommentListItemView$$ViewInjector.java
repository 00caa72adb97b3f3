/*
 * Binds the nine child views of FeedCommentListItemView to its fields by resource id and nulls
 * them all in reset. Each lookup is required, so the inflated layout must contain every id.
 */
package com.evnonix.newpage.community.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RoundUserHeadView;

public class FeedCommentListItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.community.view.FeedCommentListItemView target, Object source) {
    // Unlike the other fields, the header line is kept as a plain View, so no cast is applied.
    target.mHeaderLine = finder.findRequiredView(source, R.id.view_sns_feed_comment_head_line, "field 'mHeaderLine'");
    target.mUserHeadView = (RoundUserHeadView) finder.findRequiredView(source, R.id.head_sns_feed_comment_author, "field 'mUserHeadView'");
    target.mTextViewAuthorName = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_author_name, "field 'mTextViewAuthorName'");
    target.mImageViewAuthorIcon = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_comment_author_icon, "field 'mImageViewAuthorIcon'");
    target.mTextViewTargetUserName = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_target_user_name, "field 'mTextViewTargetUserName'");
    target.mImageViewTargetUserIcon = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_comment_target_user_icon, "field 'mImageViewTargetUserIcon'");
    target.mTextViewTime = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_time, "field 'mTextViewTime'");
    target.mTextViewContent = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_content, "field 'mTextViewContent'");
    target.mTextViewReply = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_reply, "field 'mTextViewReply'");
  }

  /**
   * Sets to null exactly the nine fields that inject assigned.
   */
  public static void reset(com.evnonix.newpage.community.view.FeedCommentListItemView target) {
    target.mHeaderLine = null;
    target.mUserHeadView = null;
    target.mTextViewAuthorName = null;
    target.mImageViewAuthorIcon = null;
    target.mTextViewTargetUserName = null;
    target.mImageViewTargetUserIcon = null;
    target.mTextViewTime = null;
    target.mTextViewContent = null;
    target.mTextViewReply = null;
  }
}
