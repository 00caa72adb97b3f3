/*
 * Binds the map details view and the contact view of DriverOrderDetailsWaitingGoFragment to its
 * fields by resource id, and clears them again. findRequiredView fails when the layout lacks
 * dv_details or ov_contact.
 */
package com.evnonix.newpage.order.fragment;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.newpage.order.view.OrderDetailsMapView;

public class DriverOrderDetailsWaitingGoFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evnonix.newpage.order.fragment.DriverOrderDetailsWaitingGoFragment target, Object source) {
        target.mViewDetails = (OrderDetailsMapView) finder.findRequiredView(source, R.id.dv_details, "field 'mViewDetails'");
        target.mContactView = (OrderContactView) finder.findRequiredView(source, R.id.ov_contact, "field 'mContactView'");
    }

    /**
     * Nulls both references so the fragment holds no views after its view hierarchy is released.
     */
    public static void reset(com.evnonix.newpage.order.fragment.DriverOrderDetailsWaitingGoFragment target) {
        target.mViewDetails = null;
        target.mContactView = null;
    }
}
