/*
 * Shows a passenger order screen whose single action button opens CommentActivity for that order.
 * newInstance stores the Order under the "order" argument key, onCreateView inflates the layout,
 * and initViews reads the argument back. It hands the order to a PassengerViewHolder, which fills
 * three included sections, then wires the button. If the argument or the host activity is absent,
 * the sections stay unfilled and the button gets no listener.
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
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.model.Order;

public class PassengerOrderNoCommentFragment extends BaseFragment {

    private void initViews(View view) {

        if(getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            if(order != null && getActivity() != null) {
                PassengerViewHolder orderViewHolder = new PassengerViewHolder(getActivity(), order);
                orderViewHolder.buildTopImageLinear(view.findViewById(R.id.passenger_top_include));

                orderViewHolder.buildPositionLinear(view.findViewById(R.id.passenger_position_include));

                orderViewHolder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));

                // The lambda captures the order read when the view was built, and only its
                // bookorder id goes to CommentActivity as "orderId".
                Button buttonView = PassengerViewHolder.get(view, R.id.action_button);
                buttonView.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("orderId", order.bookorder.id);
                    startActivity(intent);
                });
            }
        }
    }

    public static PassengerOrderNoCommentFragment newInstance(Order order) {
        PassengerOrderNoCommentFragment fragment = new PassengerOrderNoCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No container is passed as the root, so layout params declared on the XML root element
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_passenger_order_no_comment, null);
        initViews(view);
        return view;
    }
}
