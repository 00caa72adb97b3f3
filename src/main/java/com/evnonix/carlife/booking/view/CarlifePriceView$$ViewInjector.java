/*
 * Finds CarlifePriceView's discount text, total text and next button by id in the given source and
 * assigns them to its fields. reset sets all three back to null. Each lookup is required, so a
 * missing id makes inject throw.
 */
package com.evnonix.carlife.booking.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CarlifePriceView$$ViewInjector {

   public static void inject(ButterKnife.Finder finder, CarlifePriceView view, Object source) {
      view.mTextViewPriceDiscount = (TextView)finder.findRequiredView(source, R.id.tv_price_discount, "field 'mTextViewPriceDiscount'");
      view.mTextViewPriceTotal = (TextView)finder.findRequiredView(source, R.id.tv_price_total, "field 'mTextViewPriceTotal'");
      view.mButtonNext = (TextView)finder.findRequiredView(source, R.id.btn_next, "field 'mButtonNext'");
   }

   public static void reset(CarlifePriceView view) {
      view.mTextViewPriceDiscount = null;
      view.mTextViewPriceTotal = null;
      view.mButtonNext = null;
   }
}
