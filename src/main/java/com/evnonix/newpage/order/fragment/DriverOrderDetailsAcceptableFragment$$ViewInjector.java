/*
 * Binds the fragment's map view and action button from the given source by id. inject fails with
 * the field name in its message when either view is missing, and reset sets both fields back to
 * null.
 */
package com.evnonix.newpage.order.fragment;

import android.widget.Button;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderDetailsMapView;

public class DriverOrderDetailsAcceptableFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DriverOrderDetailsAcceptableFragment target, Object source) {
        target.mViewDetails = (OrderDetailsMapView) finder.findRequiredView(source, R.id.dv_details, "field 'mViewDetails'");
        target.mButtonAction = (Button) finder.findRequiredView(source, R.id.btn_action, "field 'mButtonAction'");
    }

    public static void reset(DriverOrderDetailsAcceptableFragment target) {
        target.mViewDetails = null;
        target.mButtonAction = null;
    }
}
