/*
 * Shows a passenger order that was cancelled while being published and offers to publish it again.
 * newInstance passes the Order as a Serializable argument. initViews fills only the top image and
 * route sections through PassengerViewHolder, with no driver info, and binds the action button to
 * PublishActivity.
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

/**
 * @file PassengerOrderCallCarCancelFragment.java
 * @description 发布时候就被取消的订单
 */
public class PassengerOrderCallCarCancelFragment extends BaseFragment {
	private void initViews(View view) {
		if (getArguments() == null) {
			return;
		}

		// Declared final so the click listener below can capture the same order.
		final Order order = (Order) getArguments().getSerializable("order");
		// A null order or a detached fragment returns before the button gets a listener, so the
		// button then does nothing.
		if (order == null || getActivity() == null) {
			return;
		}

		PassengerViewHolder mHolder = new PassengerViewHolder(getActivity(),
				order);
		mHolder.buildTopImageLinear(view
				.findViewById(R.id.passenger_top_include));
		mHolder.buildPositionLinear(view
				.findViewById(R.id.passenger_position_include));

		Button actionButton = PassengerViewHolder.get(view,
				R.id.action_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PublishActivity starts only when ActivityUtils.isLoggedIn returns true. It
				// receives role_from 0 and this same order, and the flags reuse an existing
				// PublishActivity in the task instead of stacking a new one.
				if (ActivityUtils.isLoggedIn(getActivity())) {
					Intent intent = new Intent(getActivity(), PublishActivity.class);
					intent.putExtra("role_from", 0); // 乘客身份
					intent.putExtra("order", order);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
	}

	public static PassengerOrderCallCarCancelFragment newInstance(Order order) {
		PassengerOrderCallCarCancelFragment fragment = new PassengerOrderCallCarCancelFragment();

		Bundle bundle = new Bundle();
		// initViews reads the order back under this same key.
		bundle.putSerializable("order", order);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_passenger_order_call_car_cancel, null);
		initViews(view);
		return view;
	}
}
