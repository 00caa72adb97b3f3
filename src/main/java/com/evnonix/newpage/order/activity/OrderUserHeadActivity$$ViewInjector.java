/*
 * Binds the nine view fields of an OrderUserHeadActivity to views found by resource id in a
 * source, and clears them again. inject looks up each id through the ButterKnife finder and casts
 * the result to the field's type. reset sets the same nine fields back to null.
 */
package com.evnonix.newpage.order.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.PassengerLabView;

public class OrderUserHeadActivity$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is absent, so every field is
   * non-null once inject returns. The quoted string only names the field in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final OrderUserHeadActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mImageViewClose'");
    target.mImageViewClose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_user_head, "field 'mImageViewUserHead'");
    target.mImageViewUserHead = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTextViewName'");
    target.mTextViewName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_favor, "field 'mTextViewFavor'");
    target.mTextViewFavor = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_accept_count, "field 'mTextViewAcceptCount'");
    target.mTextViewAcceptCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_link_home, "field 'mTextViewLinkHome'");
    target.mTextViewLinkHome = (TextView) view;
    view = finder.findRequiredView(source, R.id.pv_lab, "field 'mViewLab'");
    target.mViewLab = (PassengerLabView) view;
    view = finder.findRequiredView(source, R.id.fl_user_head, "field 'mLayoutUserHead'");
    target.mLayoutUserHead = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.ll_center, "field 'mLayoutCenter'");
    target.mLayoutCenter = (ViewGroup) view;
  }

  /**
   * This must clear exactly the fields that inject sets, so the target holds no view references
   * afterwards.
   */
  public static void reset(OrderUserHeadActivity target) {
    target.mImageViewClose = null;
    target.mImageViewUserHead = null;
    target.mTextViewName = null;
    target.mTextViewFavor = null;
    target.mTextViewAcceptCount = null;
    target.mTextViewLinkHome = null;
    target.mViewLab = null;
    target.mLayoutUserHead = null;
    target.mLayoutCenter = null;
  }
}
