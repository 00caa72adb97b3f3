/*
 * Copies the view with id mv_map into the activity's mMapView field through findRequiredView,
 * which fails if the layout lacks that id; reset nulls the field.
 */
package com.evnonix.carlife.order.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.evnonix.R;

public class CarlifeTraceMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CarlifeTraceMapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mv_map, "field 'mMapView'");
    target.mMapView = (MapView) view;
  }

  public static void reset(CarlifeTraceMapActivity target) {
    target.mMapView = null;
  }
}
