/*
 * Binds and unbinds the settings screen's views. inject looks up each required view by resource id
 * in the given source and casts it into the matching field of the target. reset clears the same
 * twelve fields, so the two methods must stay in step whenever a field is added or removed.
 */
package com.evnonix.newpage.setting.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.setting.view.PushItemView;

public class PushSettingActivity$$ViewInjector {
  /**
   * Each lookup passes a string naming the target field, which ButterKnife uses in its failure
   * message when the id is absent from the source. A view of the wrong type fails at the cast with
   * a ClassCastException, so the layout's widget types must match the declared field types.
   */
  public static void inject(ButterKnife.Finder finder, final PushSettingActivity target, Object source) {
    target.mImageViewPushSetting = (ImageView) finder.findRequiredView(source, R.id.img_push_setting, "field 'mImageViewPushSetting'");
    target.mPIVOrderMore = (PushItemView) finder.findRequiredView(source, R.id.piv_order_more, "field 'mPIVOrderMore'");
    target.mPIVOrderNormal = (PushItemView) finder.findRequiredView(source, R.id.piv_order_normal, "field 'mPIVOrderNormal'");
    target.mPIVOrderMatch = (PushItemView) finder.findRequiredView(source, R.id.piv_order_match, "field 'mPIVOrderMatch'");
    target.mPIVTimeAll = (PushItemView) finder.findRequiredView(source, R.id.piv_time_all, "field 'mPIVTimeAll'");
    target.mPIVTimeWork = (PushItemView) finder.findRequiredView(source, R.id.piv_time_work, "field 'mPIVTimeWork'");
    target.mTextViewGoWork = (TextView) finder.findRequiredView(source, R.id.tv_time_gowork, "field 'mTextViewGoWork'");
    target.mTextViewOffWork = (TextView) finder.findRequiredView(source, R.id.tv_time_offwork, "field 'mTextViewOffWork'");
    target.mLinearLayoutGoWork = (LinearLayout) finder.findRequiredView(source, R.id.ll_time_gowork, "field 'mLinearLayoutGoWork'");
    target.mLinearLayoutOffWork = (LinearLayout) finder.findRequiredView(source, R.id.ll_time_offwork, "field 'mLinearLayoutOffWork'");
    target.mLinearLayoutChoice = (LinearLayout) finder.findRequiredView(source, R.id.ll_time_choice, "field 'mLinearLayoutChoice'");
    target.mLinearLayoutTimeType = (LinearLayout) finder.findRequiredView(source, R.id.ll_push_timetype, "field 'mLinearLayoutTimeType'");
  }

  /**
   * Nulls every reference that inject assigned, so the target stops holding the views. Any field
   * read after this and before another inject sees null.
   */
  public static void reset(PushSettingActivity target) {
    target.mImageViewPushSetting = null;
    target.mPIVOrderMore = null;
    target.mPIVOrderNormal = null;
    target.mPIVOrderMatch = null;
    target.mPIVTimeAll = null;
    target.mPIVTimeWork = null;
    target.mTextViewGoWork = null;
    target.mTextViewOffWork = null;
    target.mLinearLayoutGoWork = null;
    target.mLinearLayoutOffWork = null;
    target.mLinearLayoutChoice = null;
    target.mLinearLayoutTimeType = null;
  }
}
