/*
 * Binds PaidOrderView's MaintainView and its title, pay time and price text views from the
 * inflated layout, and clears them in reset. inject runs through ButterKnife.inject in
 * PaidOrderView.initViews, and each required lookup fails at bind time when its id is missing.
 */
package com.evnonix.carlife.order.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class PaidOrderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.view.PaidOrderView target, Object source) {
    // The mv_pay_order element in the layout must be this package's MaintainView, or the cast
    // throws.
    target.mMaintainView = (MaintainView) finder.findRequiredView(source, R.id.mv_pay_order, "field 'mMaintainView'");
    target.mTextViewTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTextViewTitle'");
    target.mTextViewPayTime = (TextView) finder.findRequiredView(source, R.id.tv_pay_time, "field 'mTextViewPayTime'");
    target.mTextViewPrice = (TextView) finder.findRequiredView(source, R.id.tv_order_price, "field 'mTextViewPrice'");
  }

  public static void reset(com.evnonix.carlife.order.view.PaidOrderView target) {
    target.mMaintainView = null;
    target.mTextViewTitle = null;
    target.mTextViewPayTime = null;
    target.mTextViewPrice = null;
  }
}
