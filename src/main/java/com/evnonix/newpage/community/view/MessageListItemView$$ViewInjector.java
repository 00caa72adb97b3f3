/*
 * Binds each of the eleven view fields of MessageListItemView to the child view with the matching
 * resource id, and clears them all again. ButterKnife looks up this class by name when
 * ButterKnife.inject(this) is called on a MessageListItemView, so the field names here must match
 * the fields declared there. inject has to run after the row layout is inflated, because every
 * lookup searches the already built view tree.
 */
package com.evnonix.newpage.community.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RoundUserHeadView;

public class MessageListItemView$$ViewInjector {
  /**
   * Each findRequiredView call fails immediately when the id is absent from the source, and the
   * quoted field name is used in that failure message. The cast fails if the layout declares a
   * different widget type for the id.
   */
  public static void inject(ButterKnife.Finder finder, final MessageListItemView target, Object source) {
    target.mUserHeadView = (RoundUserHeadView) finder.findRequiredView(source, R.id.head_sns_feed_comment_author, "field 'mUserHeadView'");
    target.mImageViewFeedImage = (ImageView) finder.findRequiredView(source, R.id.iv_sns_message_list_feed_image, "field 'mImageViewFeedImage'");
    target.mTextViewFeedContent = (TextView) finder.findRequiredView(source, R.id.tv_sns_message_list_feed_content, "field 'mTextViewFeedContent'");
    target.mTextViewAuthorName = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_author_name, "field 'mTextViewAuthorName'");
    target.mImageViewAuthorIcon = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_comment_author_icon, "field 'mImageViewAuthorIcon'");
    target.mTextViewTargetUserName = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_target_user_name, "field 'mTextViewTargetUserName'");
    target.mImageViewTargetUserIcon = (ImageView) finder.findRequiredView(source, R.id.iv_sns_feed_comment_target_user_icon, "field 'mImageViewTargetUserIcon'");
    target.mTextViewTime = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_time, "field 'mTextViewTime'");
    target.mTextViewContent = (TextView) finder.findRequiredView(source, R.id.tv_sns_feed_comment_content, "field 'mTextViewContent'");
    target.mImageViewFavor = (ImageView) finder.findRequiredView(source, R.id.iv_sns_message_list_favor, "field 'mImageViewFavor'");
    target.mTextViewReply = (TextView) finder.findRequiredView(source, R.id.tv_sns_message_list_reply, "field 'mTextViewReply'");
  }

  /**
   * Sets every bound field back to null, so the row's widgets can only be used again after a fresh
   * inject.
   */
  public static void reset(MessageListItemView target) {
    target.mUserHeadView = null;
    target.mImageViewFeedImage = null;
    target.mTextViewFeedContent = null;
    target.mTextViewAuthorName = null;
    target.mImageViewAuthorIcon = null;
    target.mTextViewTargetUserName = null;
    target.mImageViewTargetUserIcon = null;
    target.mTextViewTime = null;
    target.mTextViewContent = null;
    target.mImageViewFavor = null;
    target.mTextViewReply = null;
  }
}
