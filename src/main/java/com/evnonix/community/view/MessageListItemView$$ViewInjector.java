/*
 * Binds each annotated view field of MessageListItemView to its child view by resource id, and
 * clears those fields again. inject looks up every id in source through the supplied finder, casts
 * the result to the field's declared widget type and stores it on the target. reset sets the same
 * eleven fields back to null, so the item view no longer holds those child views.
 */
package com.evnonix.community.view;

import android.view.View;

import butterknife.ButterKnife;

import com.evnonix.R;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public class MessageListItemView$$ViewInjector {
  /**
   * Every lookup is required: ButterKnife's findRequiredView throws when the id is absent from
   * source, using the quoted field description in its message. A view of the wrong class fails at
   * the cast. The layout must therefore contain all eleven ids, each with a matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.community.view.MessageListItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_sns_feed_comment_author, "field 'mUserHeadView'");
    target.mUserHeadView = (com.evnonix.view.RoundUserHeadView) view;
    view = finder.findRequiredView(source, R.id.iv_sns_message_list_feed_image, "field 'mImageViewFeedImage'");
    target.mImageViewFeedImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_sns_message_list_feed_content, "field 'mTextViewFeedContent'");
    target.mTextViewFeedContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sns_feed_comment_author_name, "field 'mTextViewAuthorName'");
    target.mTextViewAuthorName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_sns_feed_comment_author_icon, "field 'mImageViewAuthorIcon'");
    target.mImageViewAuthorIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_sns_feed_comment_target_user_name, "field 'mTextViewTargetUserName'");
    target.mTextViewTargetUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_sns_feed_comment_target_user_icon, "field 'mImageViewTargetUserIcon'");
    target.mImageViewTargetUserIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_sns_feed_comment_time, "field 'mTextViewTime'");
    target.mTextViewTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sns_feed_comment_content, "field 'mTextViewContent'");
    target.mTextViewContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_sns_message_list_favor, "field 'mImageViewFavor'");
    target.mImageViewFavor = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_sns_message_list_reply, "field 'mTextViewReply'");
    target.mTextViewReply = (android.widget.TextView) view;
  }

  /**
   * Must mirror inject field for field, because a field added to only one of the two would either
   * stay unset or keep holding its old view.
   */
  public static void reset(com.evnonix.community.view.MessageListItemView target) {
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
