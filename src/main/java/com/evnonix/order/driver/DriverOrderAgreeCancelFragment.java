/*
 * Shows a driver's view of an order that is passed in as a serializable Order under the "order"
 * argument key. newInstance stores the order, onCreateView inflates the layout, and initViews
 * passes the order to a DriverViewHolder, which fills the top image, position and person-info
 * sections. With no arguments or no order, the inflated layout is returned unfilled.
 */
package com.evnonix.order.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

public class DriverOrderAgreeCancelFragment extends BaseFragment {


    private void initViews(View v) {
        if (getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            if (order != null) {
                DriverViewHolder holder = new DriverViewHolder(getActivity(), order);
                holder.buildTopImageLinear(v.findViewById(R.id.driver_top_include));
                holder.buildPositionLinear(v.findViewById(R.id.driver_position_include));
                holder.buildPersonInfoLinear(v.findViewById(R.id.driver_person_include));
            }
        }
    }


    public static DriverOrderAgreeCancelFragment newInstance(Order order) {
        DriverOrderAgreeCancelFragment f = new DriverOrderAgreeCancelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null root means the layout parameters on the layout's root element are not resolved
        // against the container; the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_driver_order_agree_cancel, null);
        initViews(v);
        return v;
    }



}
