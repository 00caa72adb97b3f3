/*
 * Binds the five view fields of a FeedActionView to views found by resource id in the source, and
 * clears them again in reset. Each lookup uses findRequiredView, so a layout lacking any of these
 * ids fails at bind time. The quoted field name goes into that failure's message.
 */
package com.evnonix.community.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class FeedActionView$$ViewInjector {
  /**
   * ButterKnife.inject(this) in FeedActionView.initView reaches this method, so the fields are set
   * only after the layout is inflated.
   */
  public static void inject(final ButterKnife.Finder finder, final com.evnonix.community.view.FeedActionView target, Object source) {
    target.mLayoutComment = (ViewGroup) finder.findRequiredView(source, R.id.fl_sns_feed_action_comment, "field 'mLayoutComment'");
    target.mLayoutLike = (ViewGroup) finder.findRequiredView(source, R.id.fl_sns_feed_action_like, "field 'mLayoutLike'");
    target.mImageViewFavor = (ImageView) finder.findRequiredView(source, R.id.iv_sns_favor_action_icon, "field 'mImageViewFavor'");
    target.mTextViewCommentCount = (TextView) finder.findRequiredView(source, R.id.tv_sns_comment_count, "field 'mTextViewCommentCount'");
    target.mTextViewLikeCount = (TextView) finder.findRequiredView(source, R.id.tv_sns_favor_count, "field 'mTextViewLikeCount'");
  }

  /**
   * Nulls every bound field. A later update or click on the same view would then hit a null field.
   */
  public static void reset(com.evnonix.community.view.FeedActionView target) {
    target.mLayoutComment = null;
    target.mLayoutLike = null;
    target.mImageViewFavor = null;
    target.mTextViewCommentCount = null;
    target.mTextViewLikeCount = null;
  }
}
