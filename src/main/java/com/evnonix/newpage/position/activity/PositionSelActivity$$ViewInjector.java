/*
 * Binds nine views of a PositionSelActivity to its fields by resource id, and clears those fields
 * again. inject searches the given source for each id, so it must run after that source holds the
 * layout.
 */
package com.evnonix.newpage.position.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.evnonix.R;

public class PositionSelActivity$$ViewInjector {
  /**
   * Each lookup is required. The quoted field name goes into the error raised when an id is not
   * found, so a layout missing any of these views fails here rather than later with a null field.
   */
  public static void inject(ButterKnife.Finder finder, final PositionSelActivity target, Object source) {
    target.mToolbar = ((Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"));
    target.mButtonReturn = ((ImageView) finder.findRequiredView(source, R.id.btn_return, "field 'mButtonReturn'"));
    target.mTextViewSearch = ((TextView) finder.findRequiredView(source, R.id.tv_search, "field 'mTextViewSearch'"));
    target.mButtonOK = ((TextView) finder.findRequiredView(source, R.id.btn_ok, "field 'mButtonOK'"));
    target.mMapViewLocation = ((MapView) finder.findRequiredView(source, R.id.mv_location, "field 'mMapViewLocation'"));
    target.mListViewPoiResult = ((ListView) finder.findRequiredView(source, R.id.lv_poi_result, "field 'mListViewPoiResult'"));
    target.mProgressBarGeoSearch = ((ProgressBar) finder.findRequiredView(source, R.id.pb_geo_search, "field 'mProgressBarGeoSearch'"));
    target.mTextViewEmpty = ((TextView) finder.findRequiredView(source, R.id.tv_empty, "field 'mTextViewEmpty'"));
    target.mImageViewLocation = ((ImageView) finder.findRequiredView(source, R.id.iv_location, "field 'mImageViewLocation'"));
  }

  /**
   * Sets every field that inject filled back to null, so the activity stops holding its views. Any
   * later use of those fields needs a new inject.
   */
  public static void reset(PositionSelActivity target) {
    target.mToolbar = null;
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
