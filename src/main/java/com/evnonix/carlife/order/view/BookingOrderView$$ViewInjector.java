/*
 * Binds BookingOrderView's nine fields by id: eight TextViews and the MaintainView. Each goes
 * through findRequiredView, which fails when the layout lacks the id. reset sets the same nine
 * fields back to null.
 */
package com.evnonix.carlife.order.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class BookingOrderView$$ViewInjector {
  /**
   * Runs from ButterKnife.inject(this) in BookingOrderView.initViews, after the layout has been
   * inflated into the view, so source is that view and every lookup searches its children.
   */
  public static void inject(ButterKnife.Finder finder, final BookingOrderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_booking_order_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bd_name, "field 'mTextViewBdName'");
    target.mTextViewBdName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bd_phone, "field 'mTextViewBdPhone'");
    target.mTextViewBdPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_booking_order_time, "field 'mTextViewTime'");
    target.mTextViewTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_booking_order_num, "field 'mTextViewNum'");
    target.mTextViewNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_booking_order_service, "field 'mTextViewService'");
    target.mTextViewService = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_booking_order_subsidy_content, "field 'mTextViewSubsidyContent'");
    target.mTextViewSubsidyContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_booking_order_price, "field 'mTextViewPrice'");
    target.mTextViewPrice = (TextView) view;
    // The cast must match the layout's element type, or a ClassCastException is thrown here.
    view = finder.findRequiredView(source, R.id.mv_booking_order, "field 'mMaintainView'");
    target.mMaintainView = (MaintainView) view;
  }

  /**
   * Keep this list in step with inject so that no bound view stays referenced.
   */
  public static void reset(BookingOrderView target) {
    target.mTextViewTitle = null;
    target.mTextViewBdName = null;
    target.mTextViewBdPhone = null;
    target.mTextViewTime = null;
    target.mTextViewNum = null;
    target.mTextViewService = null;
    target.mTextViewSubsidyContent = null;
    target.mTextViewPrice = null;
    target.mMaintainView = null;
  }
}
