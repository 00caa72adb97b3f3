/*
 * Binds the single rebook button of the pay-timeout fragment by looking up btn_rebook in the
 * source view. reset sets the field back to null.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;

@SuppressWarnings("unchecked")
public class PassengerOrderDetailsPayTimeOutFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsPayTimeOutFragment target, Object source) {
    target.mButtonRebook = (android.widget.Button) finder.findRequiredView(source, R.id.btn_rebook, "field 'mButtonRebook'");
  }

  public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsPayTimeOutFragment target) {
    target.mButtonRebook = null;
  }
}
