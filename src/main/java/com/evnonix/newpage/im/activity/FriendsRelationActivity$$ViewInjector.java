/*
 * Binds and clears the two notice views of FriendsRelationActivity: inject looks up each view by
 * its id through the finder and assigns it, and reset sets both fields back to null.
 */
package com.evnonix.newpage.im.activity;

import butterknife.ButterKnife;

public class FriendsRelationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.im.activity.FriendsRelationActivity target, Object source) {
    target.mLayoutNotice = (android.widget.LinearLayout) finder.findRequiredView(source, com.evnonix.R.id.ll_notice, "field 'mLayoutNotice'");
    target.mTextViewNotice = (android.widget.TextView) finder.findRequiredView(source, com.evnonix.R.id.tv_notice, "field 'mTextViewNotice'");
  }

  public static void reset(com.evnonix.newpage.im.activity.FriendsRelationActivity target) {
    target.mLayoutNotice = null;
    target.mTextViewNotice = null;
  }
}
