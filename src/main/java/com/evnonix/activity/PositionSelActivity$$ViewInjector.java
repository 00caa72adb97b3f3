/*
 * Binds the position-selection screen's view fields to their views and clears them again. inject
 * looks up each of eight layout ids in the given source and stores the cast view on the matching
 * field of the target. reset nulls those same fields so the screen no longer holds the views.
 */
package com.evnonix.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.evnonix.R;

public class PositionSelActivity$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail, and the quoted field name appears in its message.
   * The layout must therefore declare all eight ids, each with a view type compatible with its
   * cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.activity.PositionSelActivity target, Object source) {
    target.mButtonReturn = (ImageView) finder.findRequiredView(source, R.id.btn_return, "field 'mButtonReturn'");
    target.mTextViewSearch = (TextView) finder.findRequiredView(source, R.id.tv_search, "field 'mTextViewSearch'");
    target.mButtonOK = (TextView) finder.findRequiredView(source, R.id.btn_ok, "field 'mButtonOK'");
    target.mMapViewLocation = (MapView) finder.findRequiredView(source, R.id.mv_location, "field 'mMapViewLocation'");
    target.mListViewPoiResult = (ListView) finder.findRequiredView(source, R.id.lv_poi_result, "field 'mListViewPoiResult'");
    target.mProgressBarGeoSearch = (ProgressBar) finder.findRequiredView(source, R.id.pb_geo_search, "field 'mProgressBarGeoSearch'");
    target.mTextViewEmpty = (TextView) finder.findRequiredView(source, R.id.tv_empty, "field 'mTextViewEmpty'");
    target.mImageViewLocation = (ImageView) finder.findRequiredView(source, R.id.iv_location, "field 'mImageViewLocation'");
  }

  /**
   * Sets back to null exactly the eight fields that inject assigned, in the same order.
   */
  public static void reset(com.evnonix.activity.PositionSelActivity target) {
    target.mButtonReturn = null;
    target.mTextViewSearch = null;
    target.mButtonOK = null;
    target.mMapViewLocation = null;
    target.mListViewPoiResult = null;
    target.mProgressBarGeoSearch = null;
    target.mTextViewEmpty = null;
    target.mImageViewLocation = null;
  }
}
