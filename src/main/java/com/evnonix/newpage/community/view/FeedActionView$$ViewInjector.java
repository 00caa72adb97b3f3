/*
 * Binds the five child views that FeedActionView declares to its fields by looking each one up in
 * the given source by resource id, and clears them again on reset. inject must run after the
 * layout holding those ids has been inflated, or the lookups fail.
 */
package com.evnonix.newpage.community.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class FeedActionView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.community.view.FeedActionView target, Object source) {
    // Each lookup is a required one, so a missing id stops injection with an error naming the
    // quoted field. The cast then fixes the field's type.
    target.mLayoutComment = (ViewGroup) finder.findRequiredView(source, R.id.fl_sns_feed_action_comment, "field 'mLayoutComment'");
    target.mLayoutLike = (ViewGroup) finder.findRequiredView(source, R.id.fl_sns_feed_action_like, "field 'mLayoutLike'");
    target.mImageViewFavor = (ImageView) finder.findRequiredView(source, R.id.iv_sns_favor_action_icon, "field 'mImageViewFavor'");
    target.mTextViewCommentCount = (TextView) finder.findRequiredView(source, R.id.tv_sns_comment_count, "field 'mTextViewCommentCount'");
    target.mTextViewLikeCount = (TextView) finder.findRequiredView(source, R.id.tv_sns_favor_count, "field 'mTextViewLikeCount'");
  }

  /**
   * Clears the same five fields that inject sets, dropping the view references held by the target.
   */
  public static void reset(com.evnonix.newpage.community.view.FeedActionView target) {
    target.mLayoutComment = null;
    target.mLayoutLike = null;
    target.mImageViewFavor = null;
    target.mTextViewCommentCount = null;
    target.mTextViewLikeCount = null;
  }
}
