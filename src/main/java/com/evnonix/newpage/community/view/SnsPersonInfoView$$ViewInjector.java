/*
 * Binds the seven view fields of SnsPersonInfoView to the child views with matching resource ids
 * and clears them again. ButterKnife finds this class by name when ButterKnife.inject(this) runs
 * after the profile layout is inflated.
 */
package com.evnonix.newpage.community.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RoundUserHeadView;

public class SnsPersonInfoView$$ViewInjector {
  /**
   * A missing id or a widget of a different type stops injection at that field, and the quoted
   * name identifies the field in the failure.
   */
  public static void inject(ButterKnife.Finder finder, final SnsPersonInfoView target, Object source) {
    target.mUserHead = (RoundUserHeadView) finder.findRequiredView(source, R.id.head_sns_person_info_head, "field 'mUserHead'");
    target.mTextViewUserName = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_name, "field 'mTextViewUserName'");
    target.mImageViewIcon1 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_person_info_icon1, "field 'mImageViewIcon1'");
    target.mImageViewIcon2 = (ImageView) finder.findRequiredView(source, R.id.iv_sns_person_info_icon2, "field 'mImageViewIcon2'");
    target.mTextViewCar = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_car, "field 'mTextViewCar'");
    target.mTextViewUserJob = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_job, "field 'mTextViewUserJob'");
    target.mTextViewNoFeedTip = (TextView) finder.findRequiredView(source, R.id.tv_sns_person_info_no_feed, "field 'mTextViewNoFeedTip'");
  }

  /**
   * Nulls every bound field, so the widgets need a fresh inject before update or showNoFeed can
   * use them again.
   */
  public static void reset(SnsPersonInfoView target) {
    target.mUserHead = null;
    target.mTextViewUserName = null;
    target.mImageViewIcon1 = null;
    target.mImageViewIcon2 = null;
    target.mTextViewCar = null;
    target.mTextViewUserJob = null;
    target.mTextViewNoFeedTip = null;
  }
}
