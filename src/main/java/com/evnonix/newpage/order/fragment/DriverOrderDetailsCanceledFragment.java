/*
 * Driver's order details screen for a cancelled order, showing the map and contact views with no
 * actions of its own. The map view follows the fragment's pause, resume and destroy, while the
 * contact view only receives resume.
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

public class DriverOrderDetailsCanceledFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.dv_details)
    OrderDetailsMapView mViewDetails;

    @InjectView(R.id.ov_contact)
    OrderContactView mContactView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_canceled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        mViewDetails.onResume();
        mContactView.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are injected before super, which sets the VO and triggers the first data refresh.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
