/*
 * Wires the booking activity's view fields to the views in its inflated layout, and clears them
 * again. inject looks up each id through the ButterKnife Finder and casts the result to the
 * field's declared type; reset sets the same nineteen fields back to null.
 */
package com.evnonix.newpage.booking.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTCheckBox;
import com.evnonix.view.widget.vo.TTCleanableEditText;
import com.evnonix.view.widget.vo.TTGridLayout;
import com.evnonix.view.widget.vo.TTLinearLayout;
import com.evnonix.view.widget.vo.TTTextView;

public class PassengerOrderActivity$$ViewInjector {
  /**
   * source is the object the finder searches; ButterKnife.inject(this) in the activity passes the
   * activity itself. findRequiredView fails when the id is absent and puts the quoted field
   * description in the error, so a layout without any one of these ids stops injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.booking.activity.PassengerOrderActivity target, Object source) {
    target.mButtonBooking = (Button) finder.findRequiredView(source, R.id.btn_booking, "field 'mButtonBooking'");
    target.mImageViewSwap = (ImageView) finder.findRequiredView(source, R.id.iv_swap, "field 'mImageViewSwap'");
    // The casts assume each id is declared with a compatible view class in the layout; a mismatch
    // fails here with a ClassCastException.
    target.mLayoutContent = (TTGridLayout) finder.findRequiredView(source, R.id.gl_content, "field 'mLayoutContent'");
    target.mTextViewTip = (TTTextView) finder.findRequiredView(source, R.id.tv_tip, "field 'mTextViewTip'");
    target.mTextViewTime = (TTTextView) finder.findRequiredView(source, R.id.tv_time, "field 'mTextViewTime'");
    target.mLayoutTime = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_time, "field 'mLayoutTime'");
    target.mTimeMessage = (TTTextView) finder.findRequiredView(source, R.id.timeMessage, "field 'mTimeMessage'");
    target.mEditTextMessage = (TTCleanableEditText) finder.findRequiredView(source, R.id.tv_message, "field 'mEditTextMessage'");
    target.mLayoutPriceHint = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_price_hint, "field 'mLayoutPriceHint'");
    target.mLayoutPrice = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_price, "field 'mLayoutPrice'");
    target.mTextViewPrice = (TTTextView) finder.findRequiredView(source, R.id.tv_price, "field 'mTextViewPrice'");
    target.mTextViewStart = (TTTextView) finder.findRequiredView(source, R.id.tv_start, "field 'mTextViewStart'");
    target.mTextViewStartAgent = (TextView) finder.findRequiredView(source, R.id.tv_start_agent, "field 'mTextViewStartAgent'");
    target.mTextViewEnd = (TTTextView) finder.findRequiredView(source, R.id.tv_end, "field 'mTextViewEnd'");
    target.mTextViewEndAgent = (TextView) finder.findRequiredView(source, R.id.tv_end_agent, "field 'mTextViewEndAgent'");
    target.mCheckBoxBing = (TTCheckBox) finder.findRequiredView(source, R.id.cb_bing, "field 'mCheckBoxBing'");
    target.mLayoutBing = (TTLinearLayout) finder.findRequiredView(source, R.id.ll_bing, "field 'mLayoutBing'");
    target.mTextViewBing = (TTTextView) finder.findRequiredView(source, R.id.tv_bing, "field 'mTextViewBing'");
    target.mImageViewBingDetails = (ImageView) finder.findRequiredView(source, R.id.iv_bing_details, "field 'mImageViewBingDetails'");
  }

  /**
   * Clears every field that inject assigned, so the activity no longer holds its views; a field
   * added to inject needs a matching line here.
   */
  public static void reset(com.evnonix.newpage.booking.activity.PassengerOrderActivity target) {
    target.mButtonBooking = null;
    target.mImageViewSwap = null;
    target.mLayoutContent = null;
    target.mTextViewTip = null;
    target.mTextViewTime = null;
    target.mLayoutTime = null;
    target.mTimeMessage = null;
    target.mEditTextMessage = null;
    target.mLayoutPriceHint = null;
    target.mLayoutPrice = null;
    target.mTextViewPrice = null;
    target.mTextViewStart = null;
    target.mTextViewStartAgent = null;
    target.mTextViewEnd = null;
    target.mTextViewEndAgent = null;
    target.mCheckBoxBing = null;
    target.mLayoutBing = null;
    target.mTextViewBing = null;
    target.mImageViewBingDetails = null;
  }
}
