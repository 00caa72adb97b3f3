/*
 * Binds the five NavItem child views by resource id into its public fields, and clears them again.
 */
package com.evnonix.newpage.navigation.model;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class NavItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NavItem target, Object source) {
    // Each lookup is required, so a missing id fails with the quoted field name in the error
    // instead of leaving the field null.
    target.mImageViewAbove = (ImageView) finder.findRequiredView(source, R.id.img_nav_item_above, "field 'mImageViewAbove'");
    target.mImageViewBehind = (ImageView) finder.findRequiredView(source, R.id.img_nav_item_behind, "field 'mImageViewBehind'");
    target.mTextViewNavName = (TextView) finder.findRequiredView(source, R.id.tv_nav_item_name, "field 'mTextViewNavName'");
    target.mTextViewNewsNum = (TextView) finder.findRequiredView(source, R.id.tv_nav_item_news, "field 'mTextViewNewsNum'");
    target.mImageViewNews = (ImageView) finder.findRequiredView(source, R.id.img_nav_item_news, "field 'mImageViewNews'");
  }

  /**
   * Nulls every bound field so the item no longer holds references to its views.
   */
  public static void reset(NavItem target) {
    target.mImageViewAbove = null;
    target.mImageViewBehind = null;
    target.mTextViewNavName = null;
    target.mTextViewNewsNum = null;
    target.mImageViewNews = null;
  }
}
