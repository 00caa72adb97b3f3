/*
 * Shows a driver order that is waiting to set off, with a map details view and a contact view.
 * Fragment lifecycle calls are forwarded to them: pause, resume and destroy to the map view, and
 * resume to the contact view.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderContactView;
import com.evnonix.newpage.order.view.OrderDetailsMapView;

public class DriverOrderDetailsWaitingGoFragment extends BaseOrderDetailsFragment {
    @InjectView(R.id.dv_details)
    OrderDetailsMapView mViewDetails;
    @InjectView(R.id.ov_contact)
    OrderContactView mContactView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_waiting_go;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is destroyed only after the base teardown has run, and mViewDetails must
        // still be set at that point.
        mViewDetails.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewDetails.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views are resumed after the base resume; the contact view gets no pause or destroy
        // call here.
        mViewDetails.onResume();
        mContactView.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
