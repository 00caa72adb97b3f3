/*
 * Looks up the map view and contact view by id in the source and assigns them to the fragment's
 * fields. A missing view makes inject fail with the field's name, and reset sets both back to
 * null.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.newpage.order.view.OrderDetailsMapView;

public class DriverOrderDetailsCanceledFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DriverOrderDetailsCanceledFragment target, Object source) {
        target.mViewDetails = (OrderDetailsMapView) finder.findRequiredView(source, R.id.dv_details, "field 'mViewDetails'");
        target.mContactView = (OrderContactView) finder.findRequiredView(source, R.id.ov_contact, "field 'mContactView'");
    }

    public static void reset(DriverOrderDetailsCanceledFragment target) {
        target.mViewDetails = null;
        target.mContactView = null;
    }
}
