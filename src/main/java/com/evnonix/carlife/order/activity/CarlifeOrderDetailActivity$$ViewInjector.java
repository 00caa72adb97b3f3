/*
 * Binds the order detail screen's list and call-service image onto the activity's fields by
 * resource id, and clears them again. inject must run after the layout is set, and reset sets both
 * references to null.
 */
package com.evnonix.carlife.order.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.RefreshListView;

public class CarlifeOrderDetailActivity$$ViewInjector {
  /**
   * findRequiredView is given a description of the target field, which ButterKnife uses in its
   * error if the id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_order_detail, "field 'mListView'");
    target.mListView = (RefreshListView) view;
    view = finder.findRequiredView(source, R.id.btn_call_service, "field 'mImageViewCallService'");
    target.mImageViewCallService = (ImageView) view;
  }

  public static void reset(com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity target) {
    target.mListView = null;
    target.mImageViewCallService = null;
  }
}
