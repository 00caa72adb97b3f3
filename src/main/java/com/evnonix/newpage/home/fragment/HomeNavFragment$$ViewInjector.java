/*
 * Binds the two tab TextViews of HomeNavFragment from the given source by resource id through
 * ButterKnife's Finder, which requires both to be present.
 */
package com.evnonix.newpage.home.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class HomeNavFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.home.fragment.HomeNavFragment target, Object source) {
    target.mTextViewHomeNavDriver = (TextView) finder.findRequiredView(source, R.id.tv_home_nav_driver, "field 'mTextViewHomeNavDriver'");
    target.mTextViewHomeNavPassenger = (TextView) finder.findRequiredView(source, R.id.tv_home_nav_passenger, "field 'mTextViewHomeNavPassenger'");
  }

  /**
   * Clears both bound views so the fragment stops holding them after its view goes away.
   */
  public static void reset(com.evnonix.newpage.home.fragment.HomeNavFragment target) {
    target.mTextViewHomeNavDriver = null;
    target.mTextViewHomeNavPassenger = null;
  }
}
