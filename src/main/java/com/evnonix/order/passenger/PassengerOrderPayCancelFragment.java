/*
 * Shows a passenger order screen whose action button sends a logged-in user back to
 * PublishActivity with the same order. newInstance puts the Order in the arguments under "order",
 * and onCreateView inflates the layout before initViews reads it back. initViews then builds a
 * PassengerViewHolder that fills the top, position and person-info sections. Nothing is bound, and
 * the button stays without a listener, when the arguments, the order or the host activity is null.
 */
package com.evnonix.order.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.activity.PublishActivity;
import com.evnonix.model.Order;
import com.evnonix.utils.ActivityUtils;

public class PassengerOrderPayCancelFragment extends BaseFragment {

    private void initViews(View view) {

        if(getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            if(order != null && getActivity() != null) {
                PassengerViewHolder orderViewHolder = new PassengerViewHolder(getActivity(), order);
                orderViewHolder.buildTopImageLinear(view.findViewById(R.id.passenger_top_include));

                orderViewHolder.buildPositionLinear(view.findViewById(R.id.passenger_position_include));

                orderViewHolder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));

                Button buttonView = PassengerViewHolder.get(view, R.id.action_button);
                buttonView.setOnClickListener(v -> {
                    // When isLoggedIn returns false, this listener starts nothing.
                    if (ActivityUtils.isLoggedIn(getActivity())) {
                        Intent intent = new Intent(getActivity(), PublishActivity.class);
                        // "role_from" is sent as 0, and the whole Order travels as a serializable
                        // extra rather than just its id.
                        intent.putExtra("role_from", 0);
                        intent.putExtra("order", order);
                        // With CLEAR_TOP plus SINGLE_TOP, an existing PublishActivity in the task
                        // has the activities above it finished and receives this intent through
                        // onNewIntent instead of being recreated.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    public static PassengerOrderPayCancelFragment newInstance(Order order) {
        PassengerOrderPayCancelFragment fragment = new PassengerOrderPayCancelFragment();
        Bundle args = new Bundle();
        // The key must match the "order" string that initViews reads, or the fragment renders
        // empty.
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_order_pay_cancel, null);
        initViews(view);
        return view;
    }
}
