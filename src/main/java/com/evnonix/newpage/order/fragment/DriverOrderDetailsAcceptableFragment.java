/*
 * Driver's order details screen for an order that may still be taken. After each data refresh, the
 * order's status code decides whether the navigation info window shows and what the action button
 * says and allows. Clicking the enabled button opens the presenter's accept confirmation. The map
 * view receives the fragment's pause, resume and destroy calls.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.newpage.order.view.OrderDetailsMapView;

public class DriverOrderDetailsAcceptableFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.dv_details)
    OrderDetailsMapView mViewDetails;

    @InjectView(R.id.btn_action)
    Button mButtonAction;

    /**
     * Only the action button is given this listener, so the switch has one case.
     */
    private View.OnClickListener mOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_action:
                getPresenter().showAcceptOrderConfirmDialog();
                break;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_acceptable;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();

        // Status 1 enables the button; 2 and 3 share a cancelled label, and 11 gets its own label.
        // Any other code leaves the button and info window as they were.
        switch (getOrderDetailsVO().order.orderStatus.current) {
            case 1:
                mViewDetails.setShowNaviInfoWindow(true);
                mButtonAction.setEnabled(true);
                mButtonAction.setText("立即接单");
                break;
            case 2:
            case 3:
                mViewDetails.setShowNaviInfoWindow(false);
                mButtonAction.setEnabled(false);
                mButtonAction.setText("订单已取消");
                break;
            case 11:
                mViewDetails.setShowNaviInfoWindow(false);
                mButtonAction.setEnabled(false);
                mButtonAction.setText("订单被抢");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, so the presenter is released before the map view.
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
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Injection comes before super because super.onViewCreated calls notifyDataChanged, which
        // uses both views.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        mButtonAction.setOnClickListener(mOnClickListener);
    }
}
