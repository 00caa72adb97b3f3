/*
 * Shows an order from the driver's side when the passenger has not yet been commented on, with one
 * button that opens the screen for commenting on the passenger. newInstance puts the Order into
 * the arguments under "order". onCreateView inflates the layout and calls initViews, which reads
 * the Order back, gives the three included sections to a DriverViewHolder and wires the button.
 */
package com.evnonix.order.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.activity.DriverCommentPassengerActivity;
import com.evnonix.model.Order;

public class DriverOrderPassengerNoneCommentedFragment extends BaseFragment {

    /**
     * Without arguments or an "order" entry, this returns before any section is filled or the
     * listener is set.
     */
    private void initViews(View container) {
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

        Button btn = (Button) DriverViewHolder.get(container, R.id.btn_comment_passenger);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The booking id and passenger name are read from the captured Order when the
                // button is tapped, not when the listener is created.
                Intent intent = new Intent(getActivity(), DriverCommentPassengerActivity.class);
                intent.putExtra("orderId", order.bookorder.id);
                intent.putExtra("name", order.passenger.name);
                startActivity(intent);
            }
        });

    }

    public static DriverOrderPassengerNoneCommentedFragment newInstance(Order order) {
        DriverOrderPassengerNoneCommentedFragment fragment = new DriverOrderPassengerNoneCommentedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the framework.
        View view = inflater.inflate(R.layout.fragment_driver_order_passenger_none_commented, null);
        initViews(view);
        return view;
    }

}
