/*
 * Binds the two TextViews of RealNameAuthViewFragment's layout to its fields, and clears them.
 * inject fetches each required id from the source through the Finder and casts it to TextView.
 * reset nulls both fields. The fragment runs inject before it fills the views.
 */
package com.evnonix.newpage.login.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class RealNameAuthViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.login.fragment.RealNameAuthViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_id_card, "field 'mTextViewIDCard'");
    target.mTextViewIDCard = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_real_name, "field 'mTextViewRealName'");
    target.mTextViewRealName = (TextView) view;
  }

  public static void reset(com.evnonix.newpage.login.fragment.RealNameAuthViewFragment target) {
    target.mTextViewIDCard = null;
    target.mTextViewRealName = null;
  }
}
