/*
 * Binds DriverFriendsActivity's mListView field to the required list view of its layout through
 * ButterKnife's finder, casting it to RefreshListView, and reset clears the field again.
 */
package com.evnonix.newpage.im.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

public class DriverFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.im.activity.DriverFriendsActivity target, Object source) {
    target.mListView = (com.evnonix.view.widget.RefreshListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
  }

  public static void reset(com.evnonix.newpage.im.activity.DriverFriendsActivity target) {
    target.mListView = null;
  }
}
