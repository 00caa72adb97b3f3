/*
 * Binds the nine view fields of EndpointMapOrdersActivity to the views with matching ids, and
 * clears them again. inject looks up each id in the given source through the finder and casts the
 * view to the field's type. reset sets the same fields back to null, so the target no longer holds
 * its views after teardown.
 */
package com.evnonix.newpage.order.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderItemView;
import com.evnonix.view.widget.UserHeadView;

public class EndpointMapOrdersActivity$$ViewInjector {
  /**
   * Every lookup is required. ButterKnife fails with an error naming the quoted field when the id
   * is absent, and the cast fails if the view in the layout has another class.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.activity.EndpointMapOrdersActivity target, Object source) {
    target.mImageViewPassengerIcon = (UserHeadView) finder.findRequiredView(source, R.id.cv_head, "field 'mImageViewPassengerIcon'");
    target.mTextViewPassengerName = (TextView) finder.findRequiredView(source, R.id.tv_passenger_name, "field 'mTextViewPassengerName'");
    target.mTextViewOrderTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'mTextViewOrderTime'");
    target.mTextViewTimeMessage = (TextView) finder.findRequiredView(source, R.id.tv_time_message, "field 'mTextViewTimeMessage'");
    target.mTextViewOrderPrice = (TextView) finder.findRequiredView(source, R.id.tv_order_price, "field 'mTextViewOrderPrice'");
    target.mOrderItemView = (OrderItemView) finder.findRequiredView(source, R.id.ov_info, "field 'mOrderItemView'");
    target.mButtonAcceptOrder = (TextView) finder.findRequiredView(source, R.id.btn_accept_order, "field 'mButtonAcceptOrder'");
    target.mLayoutContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_container, "field 'mLayoutContainer'");
    target.mMapView = (MapView) finder.findRequiredView(source, R.id.mv_map, "field 'mMapView'");
  }

  /**
   * Clears exactly the fields that inject sets, so a field added to one method has to be added to
   * the other.
   */
  public static void reset(com.evnonix.newpage.order.activity.EndpointMapOrdersActivity target) {
    target.mImageViewPassengerIcon = null;
    target.mTextViewPassengerName = null;
    target.mTextViewOrderTime = null;
    target.mTextViewTimeMessage = null;
    target.mTextViewOrderPrice = null;
    target.mOrderItemView = null;
    target.mButtonAcceptOrder = null;
    target.mLayoutContainer = null;
    target.mMapView = null;
  }
}
