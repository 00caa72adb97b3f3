/*
 * Binds the four view fields of PayingOrderView to children found by id under the given source,
 * and clears them again. inject has to run once the layout holding those ids has been added; reset
 * sets every reference back to null.
 */
package com.evnonix.carlife.order.view;

import butterknife.ButterKnife;

import com.evnonix.R;

public class PayingOrderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.view.PayingOrderView target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these ids stops injection rather than leaving a field null.
    target.mMaintainView = ((com.evnonix.carlife.order.view.MaintainView) finder.findRequiredView(source, R.id.mv_pay_order, "field 'mMaintainView'"));
    target.mTextViewTitle = ((android.widget.TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTextViewTitle'"));
    target.mTextViewPrice = ((android.widget.TextView) finder.findRequiredView(source, R.id.tv_order_price, "field 'mTextViewPrice'"));
    target.mButtonPay = ((android.widget.Button) finder.findRequiredView(source, R.id.btn_pay, "field 'mButtonPay'"));
  }

  public static void reset(com.evnonix.carlife.order.view.PayingOrderView target) {
    target.mMaintainView = null;
    target.mTextViewTitle = null;
    target.mTextViewPrice = null;
    target.mButtonPay = null;
  }
}
