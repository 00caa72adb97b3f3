/*
 * Binds AboutActivity's version TextView and logo ImageView to its fields, and clears them. inject
 * looks up each required id in the source through the Finder and casts it; reset nulls both
 * fields. The activity needs inject to have run before it sets the version text or the logo
 * listener.
 */
package com.evnonix.newpage.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.mine.activity.AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_android_version, "field 'mTextViewVersion'");
    target.mTextViewVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mImageViewLogo'");
    target.mImageViewLogo = (ImageView) view;
  }

  public static void reset(com.evnonix.newpage.mine.activity.AboutActivity target) {
    target.mTextViewVersion = null;
    target.mImageViewLogo = null;
  }
}
