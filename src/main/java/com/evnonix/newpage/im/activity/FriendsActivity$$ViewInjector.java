/*
 * Binds FriendsActivity's mLayoutNewFriend and mImageViewNewIndicator fields to the ll_new_friend
 * and iv_new_indicator views through ButterKnife's finder as plain Views with no cast, and reset
 * sets both fields back to null.
 */
package com.evnonix.newpage.im.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

public class FriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.im.activity.FriendsActivity target, Object source) {
    target.mLayoutNewFriend = finder.findRequiredView(source, R.id.ll_new_friend, "field 'mLayoutNewFriend'");
    target.mImageViewNewIndicator = finder.findRequiredView(source, R.id.iv_new_indicator, "field 'mImageViewNewIndicator'");
  }

  public static void reset(com.evnonix.newpage.im.activity.FriendsActivity target) {
    target.mLayoutNewFriend = null;
    target.mImageViewNewIndicator = null;
  }
}
