/*
 * Binds and releases the view fields of BecomeToDriverActivity through ButterKnife. inject looks
 * up each of the eleven widgets by its layout id in source through the finder, casts it to the
 * field's type and stores it on the target. reset sets the same eleven fields back to null. inject
 * needs the layout already in place on source, because every lookup is a required one that fails,
 * naming the quoted field description, when its id is missing.
 */
package com.evnonix.newpage.route.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class BecomeToDriverActivity$$ViewInjector {
  /**
   * Views are looked up one at a time in the order listed, so a missing id stops binding partway
   * through, with the earlier fields already set.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.route.activity.BecomeToDriverActivity target, Object source) {
    target.mLinearLayoutAddressHome = (LinearLayout) finder.findRequiredView(source, R.id.ll_address_home, "field 'mLinearLayoutAddressHome'");
    target.mLinearLayoutAddressCompany = (LinearLayout) finder.findRequiredView(source, R.id.ll_address_company, "field 'mLinearLayoutAddressCompany'");
    target.mLinearLayoutCarmodelType = (LinearLayout) finder.findRequiredView(source, R.id.ll_carmodel_type, "field 'mLinearLayoutCarmodelType'");
    target.mTextViewAddressHome = (TextView) finder.findRequiredView(source, R.id.tv_address_home, "field 'mTextViewAddressHome'");
    target.mTextViewAddressCompany = (TextView) finder.findRequiredView(source, R.id.tv_address_company, "field 'mTextViewAddressCompany'");
    target.mTextViewCarmodelType = (TextView) finder.findRequiredView(source, R.id.tv_carmodel_type, "field 'mTextViewCarmodelType'");
    target.mTextViewCarmodelFrontNum = (TextView) finder.findRequiredView(source, R.id.tv_carmodel_frontnum, "field 'mTextViewCarmodelFrontNum'");
    target.mTextViewCarmodelError = (TextView) finder.findRequiredView(source, R.id.tv_carmodel_error, "field 'mTextViewCarmodelError'");
    target.mEditTextCarmodelBackNum = (EditText) finder.findRequiredView(source, R.id.et_carmodel_backnum, "field 'mEditTextCarmodelBackNum'");
    target.mButtonNext = (Button) finder.findRequiredView(source, R.id.btn_next, "field 'mButtonNext'");
    target.mGridViewCollection = (GridView) finder.findRequiredView(source, R.id.gridview_carmodel_province_collection, "field 'mGridViewCollection'");
  }

  /**
   * Clears the same eleven references so the target no longer holds its views. Code must not use
   * these fields after this call.
   */
  public static void reset(com.evnonix.newpage.route.activity.BecomeToDriverActivity target) {
    target.mLinearLayoutAddressHome = null;
    target.mLinearLayoutAddressCompany = null;
    target.mLinearLayoutCarmodelType = null;
    target.mTextViewAddressHome = null;
    target.mTextViewAddressCompany = null;
    target.mTextViewCarmodelType = null;
    target.mTextViewCarmodelFrontNum = null;
    target.mTextViewCarmodelError = null;
    target.mEditTextCarmodelBackNum = null;
    target.mButtonNext = null;
    target.mGridViewCollection = null;
  }
}
