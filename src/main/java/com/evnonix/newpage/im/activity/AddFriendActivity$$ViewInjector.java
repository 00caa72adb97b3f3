/*
 * Wires AddFriendActivity's mEditTextContent field to the et_content view through ButterKnife's
 * finder, and reset sets the field back to null so the activity no longer holds the view.
 */
package com.evnonix.newpage.im.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

public class AddFriendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.im.activity.AddFriendActivity target, Object source) {
    target.mEditTextContent = (com.evnonix.view.widget.ClearableEditText) finder.findRequiredView(source, R.id.et_content, "field 'mEditTextContent'");
  }

  public static void reset(com.evnonix.newpage.im.activity.AddFriendActivity target) {
    target.mEditTextContent = null;
  }
}
