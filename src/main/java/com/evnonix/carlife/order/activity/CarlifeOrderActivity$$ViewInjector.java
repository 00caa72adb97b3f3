/*
 * Binds the btn_call_service image to the activity's mImageViewCallService field on inject, and
 * sets the field back to null on reset.
 */
package com.evnonix.carlife.order.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class CarlifeOrderActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evnonix.carlife.order.activity.CarlifeOrderActivity target, Object source) {
        View view;
        // Butter Knife's required lookup fails if the layout has no such view, and the quoted text
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.btn_call_service, "field 'mImageViewCallService'");
        target.mImageViewCallService = (ImageView) view;
    }

    public static void reset(com.evnonix.carlife.order.activity.CarlifeOrderActivity target) {
        target.mImageViewCallService = null;
    }
}
