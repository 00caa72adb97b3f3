/*
 * Shows an order from the driver's side once both sides have commented, with two buttons that open
 * each comment. newInstance stores the Order in the arguments under "order". onCreateView inflates
 * the layout and calls initViews, which reads that Order back, gives the three included sections
 * to a DriverViewHolder and wires both buttons. Both click handlers share the same captured Order.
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
import com.evnonix.activity.ShowDriverCommentPassengerActivity;
import com.evnonix.activity.ShowPassengerCommentActivity;
import com.evnonix.model.Order;

public class DriverOrderPassengerBothCommentedFragment extends BaseFragment {

    /**
     * Returns early when the fragment has no arguments or no "order" entry. The inflated layout
     * then stays unfilled and both buttons get no listener; only newInstance supplies the entry.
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

        // Both lookups are cast to Button, so each id must name a Button in this layout, or a
        // ClassCastException is thrown here.
        Button leftbtn = (Button) DriverViewHolder.get(container, R.id.btn_comment_left);
        Button rightbtn = (Button) DriverViewHolder.get(container, R.id.btn_comment_right);
        leftbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button sends the booking id under "bookorderid" with the driver's name,
                // while the right button sends it under "orderId" with the passenger's name. Each
                // key has to match what its own target activity reads.
                Intent intent = new Intent(getActivity(), ShowPassengerCommentActivity.class);
                intent.putExtra("bookorderid", order.bookorder.id);
                intent.putExtra("name", order.driver.name);
                startActivity(intent);
            }
        });

        rightbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShowDriverCommentPassengerActivity.class);
                intent.putExtra("orderId", order.bookorder.id);
                intent.putExtra("name", order.passenger.name);
                startActivity(intent);
            }
        });

    }

    public static DriverOrderPassengerBothCommentedFragment newInstance(Order order) {
        DriverOrderPassengerBothCommentedFragment fragment = new DriverOrderPassengerBothCommentedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so initViews fills a complete but detached tree before the view
        // is returned.
        View view = inflater.inflate(R.layout.fragment_driver_order_passenger_both_commented, null);
        initViews(view);
        return view;
    }

}
