/*
 * Binds and clears the one rebook button field of the booking-timeout fragment. inject finds
 * btn_rebook in the source view and stores it in the field, and reset sets the field back to null.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;

@SuppressWarnings("unchecked")
public class PassengerOrderDetailsBookingTimeOutFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsBookingTimeOutFragment target, Object source) {
    // findRequiredView fails with the quoted field description if the layout has no btn_rebook.
    target.mButtonRebook = (android.widget.Button) finder.findRequiredView(source, R.id.btn_rebook, "field 'mButtonRebook'");
  }

  public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsBookingTimeOutFragment target) {
    target.mButtonRebook = null;
  }
}
