/*
 * Binds the thirteen child views of an OrderItemView from its inflated order list item layout into
 * its package-private fields, and clears them again. inject runs through ButterKnife.inject inside
 * OrderItemView.initViews, which must happen before that class sets its click listeners or fills
 * any text. Each findRequiredView fails at bind time when its id is absent, and the quoted field
 * name appears in the error message. reset sets the same thirteen fields back to null.
 */
package com.evnonix.carlife.order.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.UserHeadView;

// Generated code from Butter Knife. Do not modify!
public class OrderItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.view.OrderItemView target, Object source) {
    // Each cast assumes the layout declares the id with a compatible view type. A mismatch throws
    // ClassCastException here, not later.
    target.mUserHeadView = (UserHeadView) finder.findRequiredView(source, R.id.view_advisor_img, "field 'mUserHeadView'");
    target.mTextViewAdvisorName = (TextView) finder.findRequiredView(source, R.id.tv_advisor_name, "field 'mTextViewAdvisorName'");
    target.mTextViewOrderType = (TextView) finder.findRequiredView(source, R.id.tv_order_type, "field 'mTextViewOrderType'");
    target.mTextViewOrderStatus = (TextView) finder.findRequiredView(source, R.id.tv_order_status, "field 'mTextViewOrderStatus'");
    // This phone icon and the head view above are the only two views that OrderItemView gives a
    // click listener.
    target.mImageViewPhone = (ImageView) finder.findRequiredView(source, R.id.iv_phone, "field 'mImageViewPhone'");
    target.mTextViewOrderNOTitle = (TextView) finder.findRequiredView(source, R.id.tv_order_no_title, "field 'mTextViewOrderNOTitle'");
    target.mTextViewOrderNOValue = (TextView) finder.findRequiredView(source, R.id.tv_order_no_value, "field 'mTextViewOrderNOValue'");
    target.mTextViewOrderTakeTimeTitle = (TextView) finder.findRequiredView(source, R.id.tv_order_take_time_title, "field 'mTextViewOrderTakeTimeTitle'");
    target.mTextViewOrderTakeTimeValue = (TextView) finder.findRequiredView(source, R.id.tv_order_take_time_value, "field 'mTextViewOrderTakeTimeValue'");
    target.mTextViewOrderTakeAddrTitle = (TextView) finder.findRequiredView(source, R.id.tv_order_take_addr_title, "field 'mTextViewOrderTakeAddrTitle'");
    target.mTextViewOrderTakeAddrValue = (TextView) finder.findRequiredView(source, R.id.tv_order_take_addr_value, "field 'mTextViewOrderTakeAddrValue'");
    target.mTextViewPriceSymbol = (TextView) finder.findRequiredView(source, R.id.tv_price_symbol, "field 'mTextViewPriceSymbol'");
    target.mTextViewPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'mTextViewPrice'");
  }

  /**
   * After reset, update or a click on the target would dereference these null fields.
   */
  public static void reset(com.evnonix.carlife.order.view.OrderItemView target) {
    target.mUserHeadView = null;
    target.mTextViewAdvisorName = null;
    target.mTextViewOrderType = null;
    target.mTextViewOrderStatus = null;
    target.mImageViewPhone = null;
    target.mTextViewOrderNOTitle = null;
    target.mTextViewOrderNOValue = null;
    target.mTextViewOrderTakeTimeTitle = null;
    target.mTextViewOrderTakeTimeValue = null;
    target.mTextViewOrderTakeAddrTitle = null;
    target.mTextViewOrderTakeAddrValue = null;
    target.mTextViewPriceSymbol = null;
    target.mTextViewPrice = null;
  }
}
