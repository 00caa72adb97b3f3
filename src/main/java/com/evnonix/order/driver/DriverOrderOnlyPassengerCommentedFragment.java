/*
 * Shows an order that only the passenger has commented on, with two actions for the driver. After
 * the three DriverViewHolder sections are filled from the "order" argument, the left button opens
 * ShowPassengerCommentActivity to view the passenger's comment, and the right button opens
 * DriverCommentPassengerActivity so the driver can write one. The two targets use different extra
 * keys for the booking id.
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
import com.evnonix.activity.DriverCommentPassengerActivity;
import com.evnonix.activity.ShowPassengerCommentActivity;
import com.evnonix.model.Order;

public class DriverOrderOnlyPassengerCommentedFragment extends BaseFragment {


    private void initViews(View v) {

        if (getArguments() != null) {
            // Declared final so that both click listeners can capture it.
            final Order order = (Order) getArguments().getSerializable("order");
            if (order != null) {
                DriverViewHolder holder = new DriverViewHolder(getActivity(), order);
                holder.buildTopImageLinear(v.findViewById(R.id.driver_top_include));
                holder.buildPositionLinear(v.findViewById(R.id.driver_position_include));
                holder.buildPersonInfoLinear(v.findViewById(R.id.driver_person_include));

                final Button btnCommentLeft = (Button) DriverViewHolder.get(v, R.id.btn_comment_left);
                final Button btnCommentRight = (Button) DriverViewHolder.get(v, R.id.btn_comment_right);
                btnCommentLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This target reads the booking id under "bookorderid" and is given the
                        // driver's name, not the passenger's.
                        Intent intent = new Intent(getActivity(), ShowPassengerCommentActivity.class);
                        intent.putExtra("bookorderid", order.bookorder.id);
                        intent.putExtra("name", order.driver.name);
                        startActivity(intent);
                    }
                });

                btnCommentRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This target reads the booking id under "orderId" and is given the
                        // passenger's name.
                        Intent intent = new Intent(getActivity(), DriverCommentPassengerActivity.class);
                        intent.putExtra("orderId", order.bookorder.id);
                        intent.putExtra("name", order.passenger.name);
                        startActivity(intent);
                    }
                });

            }
        }


    }


    public static DriverOrderOnlyPassengerCommentedFragment newInstance(Order order) {
        DriverOrderOnlyPassengerCommentedFragment f = new DriverOrderOnlyPassengerCommentedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driver_order_only_passenger_commented, null);
        initViews(v);
        return v;
    }


}
