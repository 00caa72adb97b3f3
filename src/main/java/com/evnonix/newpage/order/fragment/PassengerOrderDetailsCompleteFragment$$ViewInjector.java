/*
 * Binds the comment button and the comment layout of the completed-order fragment from the source
 * view. reset sets both fields back to null.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;

@SuppressWarnings("unchecked")
public class PassengerOrderDetailsCompleteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.PassengerOrderDetailsCompleteFragment target, Object source) {
    // findRequiredView fails with the quoted field description if btn_comment or ll_comment is
    // missing from the layout.
    target.mButtonComment = (android.widget.Button) finder.findRequiredView(source, R.id.btn_comment, "field 'mButtonComment'");
    target.mLayoutComment = (com.evnonix.view.widget.vo.TTLinearLayout) finder.findRequiredView(source, R.id.ll_comment, "field 'mLayoutComment'");
  }

  public static void reset(com.evnonix.newpage.order.fragment.PassengerOrderDetailsCompleteFragment target) {
    target.mButtonComment = null;
    target.mLayoutComment = null;
  }
}
