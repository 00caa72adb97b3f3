/*
 * Binds CouponItemView's three text fields to their views by id, and clears them again.
 */
package com.evnonix.page.coupon;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class CouponItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.page.coupon.CouponItemView target, Object source) {
    // findRequiredView fails with an error naming the field if the id is not found under source,
    // so the row layout has to contain all three views.
    target.mTextViewCouponTitle = (TextView) finder.findRequiredView(source, R.id.coupon_title, "field 'mTextViewCouponTitle'");
    target.mTextViewCouponReason = (TextView) finder.findRequiredView(source, R.id.coupon_reason, "field 'mTextViewCouponReason'");
    target.mTextViewEndDay = (TextView) finder.findRequiredView(source, R.id.end_day, "field 'mTextViewEndDay'");
  }

  public static void reset(com.evnonix.page.coupon.CouponItemView target) {
    target.mTextViewCouponTitle = null;
    target.mTextViewCouponReason = null;
    target.mTextViewEndDay = null;
  }
}
