/*
 * Displays a passenger order after payment as read-only content, with no button wired. newInstance
 * stores the Order as the "order" argument, and onCreateView inflates the layout and calls
 * initViews. initViews passes the order to a PassengerViewHolder, which fills the three included
 * sections.
 */
package com.evnonix.order.passenger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

public class PassengerOrderPaySuccessFragment extends BaseFragment {

    private void initViews(View view) {

        if(getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            // Both checks are needed: the order is what is shown, and the activity is the context
            // the view holder is built with, so a detached fragment shows bare layout.
            if(order != null && getActivity() != null) {
                PassengerViewHolder orderViewHolder = new PassengerViewHolder(getActivity(), order);
                orderViewHolder.buildTopImageLinear(view.findViewById(R.id.passenger_top_include));

                orderViewHolder.buildPositionLinear(view.findViewById(R.id.passenger_position_include));

                orderViewHolder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));

            }
        }
    }

    /**
     * The order must be Serializable because it is stored in the Bundle and read back with
     * getSerializable.
     */
    public static PassengerOrderPaySuccessFragment newInstance(Order order) {
        PassengerOrderPaySuccessFragment fragment = new PassengerOrderPaySuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is bound before it is returned, so the sections are filled by the time
        // the fragment attaches it.
        View view = inflater.inflate(R.layout.fragment_passenger_order_pay_success, null);
        initViews(view);
        return view;
    }
}
