/*
 * Shows an order while it is being carried out, from the driver's side. newInstance puts the Order
 * into the arguments under "order". onCreateView inflates the carrying layout and calls initViews,
 * which fills the top image, position and person-info includes through a DriverViewHolder. If the
 * arguments or the order are absent, the sections keep their layout defaults.
 */
package com.evnonix.order.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

public class DriverOrderCarryingFragment extends BaseFragment {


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


    public static DriverOrderCarryingFragment newInstance(Order order) {
        DriverOrderCarryingFragment f = new DriverOrderCarryingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed here, so the root element's layout parameters in the XML are
        // ignored; the view is placed into the container by the fragment framework.
        View v = inflater.inflate(R.layout.fragment_driver_order_carrying, null);
        initViews(v);
        return v;
    }


}
