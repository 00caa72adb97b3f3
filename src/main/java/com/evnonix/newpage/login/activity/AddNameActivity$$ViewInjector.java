/*
 * Binds AddNameActivity's name and invite-code fields, its two sex radio buttons and its done
 * button for ButterKnife. Each id is looked up in source through the finder and cast to the
 * field's type. reset sets the same five fields back to null.
 */
package com.evnonix.newpage.login.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.evnonix.R;

public class AddNameActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, AddNameActivity target, Object source)
    {
        // The field name passed here is the label findRequiredView can use if the view is not in
        // source.
        target.mEditTextName = (EditText) finder.findRequiredView(source, R.id.et_add_name, "field 'mEditTextName'");
        target.mRadioButtonMale = (RadioButton) finder.findRequiredView(source, R.id.rb_male, "field 'mRadioButtonMale'");
        target.mRadioButtonFemale = (RadioButton) finder.findRequiredView(source, R.id.rb_female, "field 'mRadioButtonFemale'");
        target.mEditTextInviteCode = (EditText) finder.findRequiredView(source, R.id.et_invite_code, "field 'mEditTextInviteCode'");
        target.mButtonDone = (Button) finder.findRequiredView(source, R.id.btn_done, "field 'mButtonDone'");
    }

    public static void reset(AddNameActivity target)
    {
        target.mEditTextName = null;
        target.mRadioButtonMale = null;
        target.mRadioButtonFemale = null;
        target.mEditTextInviteCode = null;
        target.mButtonDone = null;
    }
}
