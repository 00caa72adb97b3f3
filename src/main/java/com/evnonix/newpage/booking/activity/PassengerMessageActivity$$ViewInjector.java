/*
 * Binds the three views of the passenger-message screen into the activity's fields, and clears
 * them again in reset. inject must run after the layout is set, and reset nulls every field that
 * inject filled.
 */
package com.evnonix.newpage.booking.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTGridView;

public class PassengerMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.booking.activity.PassengerMessageActivity target, Object source) {
    // ButterKnife's findRequiredView fails, naming the quoted field, when the id is not found in
    // the source layout.
    target.mGridViewMessage = (TTGridView) finder.findRequiredView(source, R.id.gv_message, "field 'mGridViewMessage'");
    target.mTextViewHint = (TextView) finder.findRequiredView(source, R.id.tv_hint, "field 'mTextViewHint'");
    target.mButtonConfirm = (Button) finder.findRequiredView(source, R.id.btn_confirm, "field 'mButtonConfirm'");
  }

  public static void reset(com.evnonix.newpage.booking.activity.PassengerMessageActivity target) {
    target.mGridViewMessage = null;
    target.mTextViewHint = null;
    target.mButtonConfirm = null;
  }
}
