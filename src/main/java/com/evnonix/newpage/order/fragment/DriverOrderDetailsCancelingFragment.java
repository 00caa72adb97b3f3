/*
 * Driver's order details screen for an order with a pending cancellation request. Each data
 * refresh opens the presenter's dialog for agreeing to the cancellation and hides the navigation
 * info window. The map view follows the fragment lifecycle, and the contact view is resumed with
 * it.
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

public class DriverOrderDetailsCancelingFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.dv_details)
    OrderDetailsMapView mViewDetails;

    @InjectView(R.id.ov_contact)
    OrderContactView mContactView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_canceling;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // Because super.onViewCreated calls this method, the dialog appears as soon as the view is
        // created and again on every later refresh.
        getPresenter().showAgreeCancelApplyDialog();
        mViewDetails.setShowNaviInfoWindow(false);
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
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
