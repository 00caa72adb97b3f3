/*
 * Binds six views of RealNameAuthEditFragment's layout to its fields, and clears them again.
 * inject looks up each id in the given source through the Finder and casts the view to the field's
 * type. reset nulls the same six fields so the fragment no longer holds those views. inject has to
 * run before the fragment touches any of these fields.
 */
package com.evnonix.newpage.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class RealNameAuthEditFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.login.fragment.RealNameAuthEditFragment target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids fails at inject time rather
    // than leaving a null field; the quoted text names the field for that failure.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mButtonSubmit'");
    target.mButtonSubmit = (Button) view;
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'mEditTextIDCard'");
    target.mEditTextIDCard = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_family_name, "field 'mEditTextFamilyName'");
    target.mEditTextFamilyName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'mEditTextName'");
    target.mEditTextName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'mTextViewNotice'");
    target.mTextViewNotice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_contact_service, "field 'mTextViewContactService'");
    target.mTextViewContactService = (TextView) view;
  }

  public static void reset(com.evnonix.newpage.login.fragment.RealNameAuthEditFragment target) {
    target.mButtonSubmit = null;
    target.mEditTextIDCard = null;
    target.mEditTextFamilyName = null;
    target.mEditTextName = null;
    target.mTextViewNotice = null;
    target.mTextViewContactService = null;
  }
}
