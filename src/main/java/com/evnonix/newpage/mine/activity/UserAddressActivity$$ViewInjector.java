/*
 * Binds the five views of the address screen into UserAddressActivity's fields by resource id, and
 * clears those fields again. inject fills each field with a required lookup on source. The text
 * passed with each lookup names the field for the lookup's error message. reset sets each field
 * back to null so the activity holds no view references.
 */
package com.evnonix.newpage.mine.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class UserAddressActivity$$ViewInjector {
    /**
     * Every lookup is required, so a layout that lacks any one of these five ids fails here,
     * before the activity can use a null view.
     */
    public static void inject(ButterKnife.Finder finder, UserAddressActivity target, Object source) {
        target.mLinearLayoutAddressHome = (LinearLayout) finder.findRequiredView(source, R.id.ll_address_home, "field 'mLinearLayoutAddressHome'");
        target.mLinearLayoutAddressCompany = (LinearLayout) finder.findRequiredView(source, R.id.ll_address_company, "field 'mLinearLayoutAddressCompany'");
        target.mTextViewAddressHome = (TextView) finder.findRequiredView(source, R.id.tv_address_home, "field 'mTextViewAddressHome'");
        target.mTextViewAddressCompany = (TextView) finder.findRequiredView(source, R.id.tv_address_company, "field 'mTextViewAddressCompany'");
        target.mButtonSave = (Button) finder.findRequiredView(source, R.id.btn_save, "field 'mButtonSave'");
    }

    /**
     * This clears the same five fields that inject sets. If a field is added to one method, it
     * must be added to the other.
     */
    public static void reset(UserAddressActivity target) {
        target.mLinearLayoutAddressHome = null;
        target.mLinearLayoutAddressCompany = null;
        target.mTextViewAddressHome = null;
        target.mTextViewAddressCompany = null;
        target.mButtonSave = null;
    }
}
