/*
 * Binds the booking screen's views into the activity's fields and clears them again. inject looks
 * up each of the nine views by resource id through the finder in the given source and casts it to
 * its field's type. The string passed with each lookup names the field so a missing id can be
 * reported against it. reset nulls the same nine fields and is the counterpart to inject.
 */
package com.evnonix.carlife.booking.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CarlifeBookingActivity$$ViewInjector {
  /**
   * Each cast assumes the id maps to a view of that class in the inflated layout; a view of
   * another class fails here with a ClassCastException rather than later when the field is used.
   */
  public static void inject(ButterKnife.Finder finder, final CarlifeBookingActivity target, Object source) {
    target.mLayoutCarlifeModel = (LinearLayout) finder.findRequiredView(source, R.id.ll_carlife_model, "field 'mLayoutCarlifeModel'");
    target.mLayoutCarlifeDate = (LinearLayout) finder.findRequiredView(source, R.id.ll_carlife_date, "field 'mLayoutCarlifeDate'");
    target.mLayoutCarlifeDistance = (LinearLayout) finder.findRequiredView(source, R.id.ll_carlife_distance, "field 'mLayoutCarlifeDistance'");
    target.mTextViewCarlifeModel = (TextView) finder.findRequiredView(source, R.id.tv_carlife_model, "field 'mTextViewCarlifeModel'");
    target.mTextViewCarlifeDate = (TextView) finder.findRequiredView(source, R.id.tv_carlife_date, "field 'mTextViewCarlifeDate'");
    target.mEditTextCarlifeDistance = (EditText) finder.findRequiredView(source, R.id.et_carlife_distance, "field 'mEditTextCarlifeDistance'");
    target.mTextViewKm = (TextView) finder.findRequiredView(source, R.id.tv_km, "field 'mTextViewKm'");
    target.mTextViewHint = (TextView) finder.findRequiredView(source, R.id.tv_hint, "field 'mTextViewHint'");
    target.mButtonAction = (Button) finder.findRequiredView(source, R.id.btn_action, "field 'mButtonAction'");
  }

  /**
   * Drops every view reference held by the activity; any of these fields read after this is null
   * until inject runs again.
   */
  public static void reset(CarlifeBookingActivity target) {
    target.mLayoutCarlifeModel = null;
    target.mLayoutCarlifeDate = null;
    target.mLayoutCarlifeDistance = null;
    target.mTextViewCarlifeModel = null;
    target.mTextViewCarlifeDate = null;
    target.mEditTextCarlifeDistance = null;
    target.mTextViewKm = null;
    target.mTextViewHint = null;
    target.mButtonAction = null;
  }
}
