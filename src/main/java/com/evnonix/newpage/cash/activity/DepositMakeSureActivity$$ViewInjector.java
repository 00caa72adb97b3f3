/*
 * Looks up the five views of the withdrawal confirmation screen by id and stores them in the
 * activity's fields, failing for any id not found.
 */
package com.evnonix.newpage.cash.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class DepositMakeSureActivity$$ViewInjector {
  /**
   * Each field name is passed along for the error message that a missing view produces.
   */
  public static void inject(ButterKnife.Finder finder, final DepositMakeSureActivity target, Object source) {
    target.totalTv = ((TextView) finder.findRequiredView(source, R.id.makesure_total_deposit, "field 'totalTv'"));
    target.brokageTv = ((TextView) finder.findRequiredView(source, R.id.makesure_brokage_deposit, "field 'brokageTv'"));
    target.hintTv = ((TextView) finder.findRequiredView(source, R.id.makesure_brokage_hint, "field 'hintTv'"));
    target.realTv = ((TextView) finder.findRequiredView(source, R.id.makesure_real_deposit, "field 'realTv'"));
    target.btnConfirm = ((Button) finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'"));
  }

  /**
   * Nulls every bound field so the activity stops referring to the views.
   */
  public static void reset(DepositMakeSureActivity target) {
    target.totalTv = null;
    target.brokageTv = null;
    target.hintTv = null;
    target.realTv = null;
    target.btnConfirm = null;
  }
}
