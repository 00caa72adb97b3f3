/*
 * Binds the paying fragment's pay button, countdown view and hint text to their layout ids, and
 * findRequiredView fails with the quoted field name when any of them is absent. reset nulls the
 * same three fields so the fragment keeps no views after teardown.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;

public class PassengerOrderDetailsPayingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsPayingFragment target, Object source) {
    target.mButtonPay = (android.widget.Button) finder.findRequiredView(source, R.id.btn_pay, "field 'mButtonPay'");
    target.mPayCountdownView = (com.evnonix.newpage.order.view.PayCountdownView) finder.findRequiredView(source, R.id.pv_countdown, "field 'mPayCountdownView'");
    target.mTextViewPayingHint = (com.evnonix.view.widget.vo.TTTextView) finder.findRequiredView(source, R.id.tv_paying_hint, "field 'mTextViewPayingHint'");
  }

  public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsPayingFragment target) {
    target.mButtonPay = null;
    target.mPayCountdownView = null;
    target.mTextViewPayingHint = null;
  }
}
