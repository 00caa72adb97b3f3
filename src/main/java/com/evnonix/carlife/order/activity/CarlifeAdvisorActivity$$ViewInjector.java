/*
 * Binds the seven view fields of CarlifeAdvisorActivity to the views with matching ids in a source
 * object, and can clear them again. inject must run after the layout is in place so that every
 * lookup finds its view. reset sets the same seven fields back to null so the activity no longer
 * holds those views.
 */
package com.evnonix.carlife.order.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.mine.view.DoubleCirclePhotoView;

public class CarlifeAdvisorActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here instead of leaving
   * a field null. Each cast assumes the view with that id has the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.activity.CarlifeAdvisorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_page_container, "field 'mLayoutPageContainer'");
    target.mLayoutPageContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_page_back, "field 'mTextViewPageBack'");
    target.mTextViewPageBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.dcpv_page_photo, "field 'mDCPVPagePhoto'");
    target.mDCPVPagePhoto = (DoubleCirclePhotoView) view;
    view = finder.findRequiredView(source, R.id.tv_advisor_name, "field 'mTextViewAdvisorName'");
    target.mTextViewAdvisorName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advisor_workId, "field 'mTextViewAdvisorWorkId'");
    target.mTextViewAdvisorWorkId = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advisor_mobile, "field 'mTextViewAdvisorMobile'");
    target.mTextViewAdvisorMobile = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advisor_cardno, "field 'mTextViewAdvisorCardNo'");
    target.mTextViewAdvisorCardNo = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject sets. A change to the binding list must be made in both
   * methods.
   */
  public static void reset(com.evnonix.carlife.order.activity.CarlifeAdvisorActivity target) {
    target.mLayoutPageContainer = null;
    target.mTextViewPageBack = null;
    target.mDCPVPagePhoto = null;
    target.mTextViewAdvisorName = null;
    target.mTextViewAdvisorWorkId = null;
    target.mTextViewAdvisorMobile = null;
    target.mTextViewAdvisorCardNo = null;
  }
}
