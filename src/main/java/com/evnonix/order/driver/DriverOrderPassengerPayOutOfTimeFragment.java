/*
 * Shows an order from the driver's side whose payment ran out of time, and can offer a "why"
 * button that opens an explanation screen. newInstance saves the Order under "order". onCreateView
 * inflates the layout and calls initViews, which fills the three included sections with a
 * DriverViewHolder. Whether the explanation row appears depends on the shared OrderIntroManager
 * singleton, and that singleton also hands the Order to the next activity.
 */
package com.evnonix.order.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;
import com.evnonix.order.OrderIntroductionActivity;
import com.evnonix.order.introduction.OrderIntroManager;

public class DriverOrderPassengerPayOutOfTimeFragment extends BaseFragment {

    private void initViews(View view) {
        if (getArguments() == null) {
            return;
        }
        final Order order = (Order) getArguments().getSerializable("order");
        if (order == null) {
            return;
        }

        DriverViewHolder holder = new DriverViewHolder(getActivity(), order);
        holder.buildTopImageLinear(view.findViewById(R.id.driver_top_include));
        holder.buildPositionLinear(view.findViewById(R.id.driver_position_include));
        holder.buildPersonInfoLinear(view.findViewById(R.id.driver_person_include));

        LinearLayout not_paid_linear = (LinearLayout) DriverViewHolder.get(view, R.id.linear_why);
        // Visible only if the manager needs a photo or a car. In the hidden case no click listener
        // is attached.
        if (OrderIntroManager.getInstance().isNeedPhoto() || OrderIntroManager.getInstance().isNeedCar()) {
            not_paid_linear.setVisibility(View.VISIBLE);
            Button btn_why = (Button) DriverViewHolder.get(view, R.id.btn_why);
            btn_why.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), OrderIntroductionActivity.class);
                // The Order is stored in the singleton first, since the launched activity gets it
                // from there and not from the intent.
                OrderIntroManager.getInstance().setOrder(order);
                startActivity(intent);
                // Placed straight after startActivity so the roll animations belong to this
                // launch.
                getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            });
        } else {
            not_paid_linear.setVisibility(View.GONE);
        }

    }

    public static DriverOrderPassengerPayOutOfTimeFragment newInstance(Order order) {
        DriverOrderPassengerPayOutOfTimeFragment fragment = new DriverOrderPassengerPayOutOfTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_order_passenger_pay_outoftime, null);
        initViews(view);
        return view;
    }
}
