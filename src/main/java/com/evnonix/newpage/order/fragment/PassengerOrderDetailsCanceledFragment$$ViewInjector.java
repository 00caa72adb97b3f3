/*
 * Binds the rebook button and the user-head layout of the canceled-order fragment, looking each up
 * by id in the source view. reset sets both fields back to null so the fragment no longer holds
 * the old views.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;

@SuppressWarnings("unchecked")
public class PassengerOrderDetailsCanceledFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsCanceledFragment target, Object source) {
    // Each lookup fails with its quoted field description if the id is missing, so the canceled
    // layout must contain both btn_rebook and ll_user_head.
    target.mButtonRebook = (android.widget.Button) finder.findRequiredView(source, R.id.btn_rebook, "field 'mButtonRebook'");
    target.mLayoutUserHead = (com.evnonix.view.widget.vo.TTLinearLayout) finder.findRequiredView(source, R.id.ll_user_head, "field 'mLayoutUserHead'");
  }

  public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsCanceledFragment target) {
    target.mButtonRebook = null;
    target.mLayoutUserHead = null;
  }
}
