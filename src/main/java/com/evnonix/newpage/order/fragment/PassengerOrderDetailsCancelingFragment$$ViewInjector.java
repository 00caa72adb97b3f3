/*
 * Binds the four views the canceling-order fragment uses: the map detail view, the front overlay
 * layout, the countdown hint text and the contact view. Each is looked up by id in the source
 * view, and reset sets all four back to null.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;

@SuppressWarnings("unchecked")
public class PassengerOrderDetailsCancelingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsCancelingFragment target, Object source) {
    // Each lookup fails with its quoted field description if the id is absent, so the canceling
    // layout must contain all four ids.
    target.mViewDetails = (com.evnonix.newpage.order.view.OrderDetailsMapView) finder.findRequiredView(source, R.id.dv_details, "field 'mViewDetails'");
    target.mLayoutFront = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rl_front, "field 'mLayoutFront'");
    target.mTextViewCancelingHint = (com.evnonix.view.widget.vo.TTTextView) finder.findRequiredView(source, R.id.tv_canceling_hint, "field 'mTextViewCancelingHint'");
    target.mContactView = (com.evnonix.newpage.order.view.OrderContactView) finder.findRequiredView(source, R.id.ov_contact, "field 'mContactView'");
  }

  public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsCancelingFragment target) {
    target.mViewDetails = null;
    target.mLayoutFront = null;
    target.mTextViewCancelingHint = null;
    target.mContactView = null;
  }
}
