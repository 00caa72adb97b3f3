/*
 * Shows a read-only screen for a canceled passenger order. newInstance stores the Order under
 * "order", and onCreateView inflates the layout and passes it to initViews. initViews fills the
 * top-image, position and driver-info sections through PassengerViewHolder, with no buttons wired.
 */
package com.evnonix.order.passenger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

public class PassengerOrderServiceCanceledFragment extends BaseFragment {
    public PassengerOrderServiceCanceledFragment() {
        super();
    }

    /**
     * Leaves the layout unfilled when arguments are missing, the order is null or the fragment has
     * no activity.
     */
    private void initViews(View view) {
        if (this.getArguments() == null) {
            return;
        }

        Order order = (Order) this.getArguments().getSerializable("order");
        if (order == null || this.getActivity() == null) {
            return;
        }

        PassengerViewHolder holder = new PassengerViewHolder(this.getActivity(), order);

        holder.buildTopImageLinear(view.findViewById(R.id.passenger_top_include));
        holder.buildPositionLinear(view.findViewById(R.id.passenger_position_include));
        holder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));
    }

    /**
     * The "order" key must match the one initViews reads.
     */
    public static PassengerOrderServiceCanceledFragment newInstance(Order order) {
        PassengerOrderServiceCanceledFragment fragment = new PassengerOrderServiceCanceledFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_order_service_canceled, null);
        this.initViews(view);
        return view;
    }
}
