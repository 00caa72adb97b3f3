/*
 * Binds the coupon screen's list container, exchange-code field and exchange button into the
 * activity's fields, and sets them back to null on reset.
 */
package com.evnonix.page.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class UserCouponActivity$$ViewInjector {
  /**
   * Every lookup is required, so a missing id fails at injection time rather than leaving a null
   * field for later use.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.page.activity.UserCouponActivity target, Object source) {
    target.mLinearLayoutCoupon = (LinearLayout) finder.findRequiredView(source, R.id.ll_coupon_state_container, "field 'mLinearLayoutCoupon'");
    target.mEditTextChangeCoupon = (EditText) finder.findRequiredView(source, R.id.et_change_coupon, "field 'mEditTextChangeCoupon'");
    // The cast to TextView accepts any TextView subclass, so the view under this id may also be a
    // Button.
    target.mTextViewChangeCoupon = (TextView) finder.findRequiredView(source, R.id.btn_change_coupon, "field 'mTextViewChangeCoupon'");
  }

  public static void reset(com.evnonix.page.activity.UserCouponActivity target) {
    target.mLinearLayoutCoupon = null;
    target.mEditTextChangeCoupon = null;
    target.mTextViewChangeCoupon = null;
  }
}
