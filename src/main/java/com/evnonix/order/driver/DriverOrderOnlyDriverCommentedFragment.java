/*
 * Shows an order that only the driver has commented on, and gives a button for viewing that
 * comment. newInstance stores the Order under "order". onCreateView inflates the layout, and
 * initViews fills the three shared sections through a DriverViewHolder. initViews then wires the
 * comment button to open ShowDriverCommentPassengerActivity for this booking. Nothing is filled or
 * wired when the order is missing.
 */
package com.evnonix.order.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.activity.ShowDriverCommentPassengerActivity;
import com.evnonix.model.Order;

public class DriverOrderOnlyDriverCommentedFragment extends BaseFragment {


    private void initViews(View v) {
        if (getArguments() != null) {
            // Declared final so that the click listener below can capture it and read it when the
            // button is tapped.
            final Order order = (Order) getArguments().getSerializable("order");
            if (order != null) {
                DriverViewHolder holder = new DriverViewHolder(getActivity(), order);
                holder.buildTopImageLinear(v.findViewById(R.id.driver_top_include));
                holder.buildPositionLinear(v.findViewById(R.id.driver_position_include));
                holder.buildPersonInfoLinear(v.findViewById(R.id.driver_person_include));
                // The button is wired only when an order exists, so without one a tap does
                // nothing.
                Button btn = (Button) DriverViewHolder.get(v, R.id.btn_comment_passenger);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receiving activity gets the booking id under "orderId" and the
                        // passenger's name under "name"; those key names must match what it reads.
                        Intent intent = new Intent(getActivity(), ShowDriverCommentPassengerActivity.class);
                        intent.putExtra("orderId", order.bookorder.id);
                        intent.putExtra("name", order.passenger.name);
                        startActivity(intent);
                    }
                });

            }
        }
    }


    public static DriverOrderOnlyDriverCommentedFragment newInstance(Order order) {
        DriverOrderOnlyDriverCommentedFragment f = new DriverOrderOnlyDriverCommentedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driver_order_only_driver_commented, null);
        initViews(v);
        return v;
    }


}
