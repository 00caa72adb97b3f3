/*
 * Binds the three child views of an OrderDetailItemView from its inflated layout into the view's
 * package-private fields, and clears them again in reset. Each required lookup fails at bind time
 * when its id is missing from the layout.
 */
package com.evnonix.carlife.order.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class OrderDetailItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.view.OrderDetailItemView target, Object source) {
    target.mTextViewTitle = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTextViewTitle'");
    target.mImageViewIcon = (ImageView) finder.findRequiredView(source, R.id.iv_base_icon, "field 'mImageViewIcon'");
    target.mLayoutContainer = (ViewGroup) finder.findRequiredView(source, R.id.ll_base_container, "field 'mLayoutContainer'");
  }

  /**
   * After this, build or update on the target would dereference these null fields.
   */
  public static void reset(com.evnonix.carlife.order.view.OrderDetailItemView target) {
    target.mTextViewTitle = null;
    target.mImageViewIcon = null;
    target.mLayoutContainer = null;
  }
}
