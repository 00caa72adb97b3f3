/*
 * Binds the six annotated fields of HomeTopFeedView, covering the avatar, name, two icons, job
 * line and content text, to children found by resource id in the source. reset sets them back to
 * null. inject must follow inflation of the layout containing these ids, since findRequiredView
 * fails with the quoted field name when one is missing.
 */
package com.evnonix.newpage.community.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RoundUserHeadView;

public class HomeTopFeedView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeTopFeedView target, Object source) {
    target.mUserHead = (RoundUserHeadView) finder.findRequiredView(source, R.id.head_sns_home_top_feed_user, "field 'mUserHead'");
    target.mTextViewUserName = (TextView) finder.findRequiredView(source, R.id.tv_sns_home_top_feed_user_name, "field 'mTextViewUserName'");
    target.mImageViewIcon1 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_home_top_feed_user_icon1, "field 'mImageViewIcon1'");
    target.mImageViewIcon2 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_home_top_feed_user_icon2, "field 'mImageViewIcon2'");
    target.mTextViewJob = (TextView) finder.findRequiredView(source, R.id.tv_sns_home_top_feed_user_job, "field 'mTextViewJob'");
    target.mTextViewContent = (TextView) finder.findRequiredView(source, R.id.tv_sns_home_top_feed_content, "field 'mTextViewContent'");
  }

  /**
   * Drops every reference that inject set; the fields must be injected again before onItemChanged
   * or the avatar click handler touches them.
   */
  public static void reset(HomeTopFeedView target) {
    target.mUserHead = null;
    target.mTextViewUserName = null;
    target.mImageViewIcon1 = null;
    target.mImageViewIcon2 = null;
    target.mTextViewJob = null;
    target.mTextViewContent = null;
  }
}
