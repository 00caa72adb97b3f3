/*
 * Binds NewPassengerOrderListItemView's five annotated fields to views found by id under
 * objectSource: the user header, status text, order details and two alternative user layouts.
 * findRequiredView throws when any id is absent, and reset sets all five back to null.
 */
package com.evnonix.newpage.order.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class NewPassengerOrderListItemView$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, NewPassengerOrderListItemView target, Object objectSource) {
    target.mViewOrderUserHead =
        (OrderUserHeadView) finder.findRequiredView(objectSource, R.id.view_order_user_head, "field 'mViewOrderUserHead'");
    target.mTextViewStatus =
        (TextView) finder.findRequiredView(objectSource, R.id.tv_status, "field 'mTextViewStatus'");
    target.mOrderItemView =
        (OrderItemView) finder.findRequiredView(objectSource, R.id.view_order_list_item, "field 'mOrderItemView'");
    // The two layouts are assigned as plain Views with no cast, since the target only toggles
    // their visibility.
    target.mLayoutHasUser =
        finder.findRequiredView(objectSource, R.id.ll_user_not_null, "field 'mLayoutHasUser'");
    target.mLayoutNullUser =
        finder.findRequiredView(objectSource, R.id.ll_user_null, "field 'mLayoutNullUser'");
  }

  public static void reset(NewPassengerOrderListItemView target) {
    target.mViewOrderUserHead = null;
    target.mTextViewStatus = null;
    target.mOrderItemView = null;
    target.mLayoutHasUser = null;
    target.mLayoutNullUser = null;
  }
}
