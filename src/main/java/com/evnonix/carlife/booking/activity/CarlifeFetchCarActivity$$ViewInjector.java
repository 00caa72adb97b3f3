/*
 * Binds the seven view fields of CarlifeFetchCarActivity to views looked up by resource id in a
 * source object, and clears them again. inject must run after the activity's layout is in place,
 * because every lookup is required. reset sets each field back to null so the activity no longer
 * holds its views.
 */
package com.evnonix.carlife.booking.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.carlife.booking.view.CarlifePriceView;

public class CarlifeFetchCarActivity$$ViewInjector {
  /**
   * The quoted string names the field for the error raised when a view with that id is missing.
   * Each cast must match the element type in the layout, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final CarlifeFetchCarActivity target, Object source) {
    target.mTextViewTakePlace = (TextView) finder.findRequiredView(source, R.id.tv_take_place, "field 'mTextViewTakePlace'");
    target.mTextViewBackPlace = (TextView) finder.findRequiredView(source, R.id.tv_back_place, "field 'mTextViewBackPlace'");
    target.mTextViewTakeTime = (TextView) finder.findRequiredView(source, R.id.tv_take_time, "field 'mTextViewTakeTime'");
    target.mLayoutTakePlace = (LinearLayout) finder.findRequiredView(source, R.id.ll_take_place, "field 'mLayoutTakePlace'");
    target.mLayoutBackPlace = (LinearLayout) finder.findRequiredView(source, R.id.ll_back_place, "field 'mLayoutBackPlace'");
    target.mLayoutTakeTime = (LinearLayout) finder.findRequiredView(source, R.id.ll_take_time, "field 'mLayoutTakeTime'");
    target.mCPView = (CarlifePriceView) finder.findRequiredView(source, R.id.cpv, "field 'mCPView'");
  }

  public static void reset(CarlifeFetchCarActivity target) {
    target.mTextViewTakePlace = null;
    target.mTextViewBackPlace = null;
    target.mTextViewTakeTime = null;
    target.mLayoutTakePlace = null;
    target.mLayoutBackPlace = null;
    target.mLayoutTakeTime = null;
    target.mCPView = null;
  }
}
