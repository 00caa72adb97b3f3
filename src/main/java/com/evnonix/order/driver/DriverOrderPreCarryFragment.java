/*
 * Shows an order from the driver's side using the pre-carry layout, with no listeners. The three
 * included sections are filled by a DriverViewHolder from the Order that newInstance stored under
 * "order" and that initViews reads back after onCreateView inflates the layout.
 */
package com.evnonix.order.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

public class DriverOrderPreCarryFragment extends BaseFragment {

    private void initViews(View container) {
        // Returns without filling anything if the arguments or the order are absent, for example
        // when the fragment was built without newInstance.
        if (getArguments() == null) {
            return;
        }
        final Order order = (Order) getArguments().getSerializable("order");
        if (order == null) {
            return;
        }
        DriverViewHolder holder = new DriverViewHolder(getActivity(), order);
        holder.buildTopImageLinear(container.findViewById(R.id.driver_top_include));
        holder.buildPositionLinear(container.findViewById(R.id.driver_position_include));
        holder.buildPersonInfoLinear(container.findViewById(R.id.driver_person_include));
    }

    public static DriverOrderPreCarryFragment newInstance(Order order) {
        DriverOrderPreCarryFragment fragment = new DriverOrderPreCarryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view after initViews has
        // filled it.
        View view = inflater.inflate(R.layout.fragment_driver_order_pre_carry, null);
        initViews(view);
        return view;
    }

}
