/*
 * Binds NewDriverOrderListItemView's three annotated fields to children found by id under
 * objectSource, with findRequiredView throwing when an id is missing.
 */
package com.evnonix.newpage.order.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class NewDriverOrderListItemView$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, NewDriverOrderListItemView target, Object objectSource) {
    target.mViewOrderUserHead =
        (OrderUserHeadView) finder.findRequiredView(objectSource, R.id.view_order_user_head, "field 'mViewOrderUserHead'");
    target.mTextViewStatus =
        (TextView) finder.findRequiredView(objectSource, R.id.tv_status, "field 'mTextViewStatus'");
    target.mOrderItemView =
        (OrderItemView) finder.findRequiredView(objectSource, R.id.view_order_list_item, "field 'mOrderItemView'");
  }

  /**
   * Nulls every field inject set, so the row stops holding those view references.
   */
  public static void reset(NewDriverOrderListItemView target) {
    target.mViewOrderUserHead = null;
    target.mTextViewStatus = null;
    target.mOrderItemView = null;
  }
}
