/*
 * Shows a driver order whose payment window has run out, using its own layout. It only injects
 * views before the shared setup in BaseOrderDetailsFragment.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;

import com.evnonix.R;

public class DriverOrderDetailsPayTimeOutFragment extends BaseOrderDetailsFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_pay_timeout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
