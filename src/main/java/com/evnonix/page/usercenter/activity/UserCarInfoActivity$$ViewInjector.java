/*
 * Binds the two car text fields to the tv_car_type and tv_car_number views of a source, and resets
 * both to null. Each lookup fails with the quoted field description if its ID is missing.
 */
package com.evnonix.page.usercenter.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class UserCarInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.page.usercenter.activity.UserCarInfoActivity target, Object source) {
    target.mTextViewCarType = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_car_type, "field 'mTextViewCarType'");
    target.mTextViewCarNumber = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_car_number, "field 'mTextViewCarNumber'");
  }

  public static void reset(com.evnonix.page.usercenter.activity.UserCarInfoActivity target) {
    target.mTextViewCarType = null;
    target.mTextViewCarNumber = null;
  }
}
