/*
 * Binds LoginActivity's five view fields to the views found by resource id in a source object, and
 * can clear those fields again.
 */
package com.evnonix.newpage.login.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.evnonix.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each lookup is a required one. The quoted field name goes with it so that a missing view can
   * be reported by the field that needed it.
   */
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    target.mImageViewIcon = (ImageView) finder.findRequiredView(source, R.id.img_login_icon, "field 'mImageViewIcon'");
    target.mLayoutCover = (LinearLayout) finder.findRequiredView(source, R.id.ll_cover, "field 'mLayoutCover'");
    target.mEditTextPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'mEditTextPhone'");
    target.mEditTextCode = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'mEditTextCode'");
    target.mButtonLogin = (Button) finder.findRequiredView(source, R.id.btn_login, "field 'mButtonLogin'");
  }

  /**
   * Sets every field that inject filled back to null, so the activity no longer holds its views.
   */
  public static void reset(LoginActivity target) {
    target.mImageViewIcon = null;
    target.mLayoutCover = null;
    target.mEditTextPhone = null;
    target.mEditTextCode = null;
    target.mButtonLogin = null;
  }
}
