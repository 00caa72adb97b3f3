/*
 * Binds the eleven views of the profile screen into UserDatumActivity's fields by resource id, and
 * clears those fields again. inject performs a required lookup for each id against source, passing
 * the field's name for the lookup's error message. reset sets the same eleven fields back to null
 * so the activity keeps no view references once it is torn down.
 */
package com.evnonix.newpage.mine.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class UserDatumActivity$$ViewInjector {
    /**
     * Each lookup is required, so if any of these ids is absent from the inflated layout,
     * injection fails here instead of leaving a null field. The activity then uses all of these
     * fields without null checks.
     */
    public static void inject(ButterKnife.Finder finder, UserDatumActivity target, Object source) {
        target.mLinearLayoutInfo = (LinearLayout) finder.findRequiredView(source, R.id.ll_datum_info, "field 'mLinearLayoutInfo'");
        target.mLinearLayoutAuth = (LinearLayout) finder.findRequiredView(source, R.id.ll_datum_auth, "field 'mLinearLayoutAuth'");
        target.mLinearLayoutAddress = (LinearLayout) finder.findRequiredView(source, R.id.ll_datum_address, "field 'mLinearLayoutAddress'");
        target.mLinearLayoutCar = (LinearLayout) finder.findRequiredView(source, R.id.ll_datum_car, "field 'mLinearLayoutCar'");
        target.mLinearLayoutLicence = (LinearLayout) finder.findRequiredView(source, R.id.ll_datum_licence, "field 'mLinearLayoutLicence'");
        target.mTextViewBdcode = (TextView) finder.findRequiredView(source, R.id.tv_datum_bdcode, "field 'mTextViewBdcode'");
        target.mTextViewPhone = (TextView) finder.findRequiredView(source, R.id.tv_datum_phone, "field 'mTextViewPhone'");
        target.mLinearLayoutDriver = (LinearLayout) finder.findRequiredView(source, R.id.ll_datum_driver, "field 'mLinearLayoutDriver'");
        target.mTextViewPaperReason = (TextView) finder.findRequiredView(source, R.id.tv_paper_reason, "field 'mTextViewPaperReason'");
        target.mTextViewAuthPoint = (TextView) finder.findRequiredView(source, R.id.tv_auth_point, "field 'mTextViewAuthPoint'");
        target.mTextViewPaperPoint = (TextView) finder.findRequiredView(source, R.id.tv_paper_point, "field 'mTextViewPaperPoint'");
    }

    /**
     * This clears exactly the fields that inject sets. If a field is added to or removed from one
     * method, the other must change with it.
     */
    public static void reset(UserDatumActivity target) {
        target.mLinearLayoutInfo = null;
        target.mLinearLayoutAuth = null;
        target.mLinearLayoutAddress = null;
        target.mLinearLayoutCar = null;
        target.mLinearLayoutLicence = null;
        target.mTextViewBdcode = null;
        target.mTextViewPhone = null;
        target.mLinearLayoutDriver = null;
        target.mTextViewPaperReason = null;
        target.mTextViewAuthPoint = null;
        target.mTextViewPaperPoint = null;
    }
}
