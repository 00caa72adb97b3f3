/*
 * Butter Knife view binding for PaperAuditActivity. inject looks up five views by resource id and
 * casts each into the matching activity field, and reset sets those same fields back to null.
 */
package com.evnonix.newpage.mine.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class PaperAuditActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted field name if the id is missing from source.
   * The casts assume the layout uses these exact view types.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.mine.activity.PaperAuditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pav_licence, "field 'mPAVLicence'");
    target.mPAVLicence = (com.evnonix.newpage.mine.view.PaperAuditView) view;
    view = finder.findRequiredView(source, R.id.pav_book, "field 'mPAVBook'");
    target.mPAVBook = (com.evnonix.newpage.mine.view.PaperAuditView) view;
    view = finder.findRequiredView(source, R.id.pav_car, "field 'mPAVCar'");
    target.mPAVCar = (com.evnonix.newpage.mine.view.PaperAuditView) view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'mTextViewReason'");
    target.mTextViewReason = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mButtonSubmit'");
    target.mButtonSubmit = (android.widget.Button) view;
  }

  /**
   * Clears every field that inject assigned, so the activity no longer holds references to the old
   * views.
   */
  public static void reset(com.evnonix.newpage.mine.activity.PaperAuditActivity target) {
    target.mPAVLicence = null;
    target.mPAVBook = null;
    target.mPAVCar = null;
    target.mTextViewReason = null;
    target.mButtonSubmit = null;
  }
}
