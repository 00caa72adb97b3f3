/*
 * Shows a passenger order with a pending cancellation request. The Order travels as a Serializable
 * argument under "order" from newInstance to initViews. initViews then builds the top image, route
 * and driver info sections through a PassengerViewHolder over the inflated layout.
 */
package com.evnonix.order.passenger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;

/**
 * @file PassengerOrderApplyCancelFragment.java
 * @description 申请取消订单
 */
public class PassengerOrderApplyCancelFragment extends BaseFragment {
	private void initViews(View view) {
		// Without arguments, an order or an attached activity the method returns early, and the
		// layout is shown as inflated.
		if (getArguments() == null) {
			return;
		}

		Order order = (Order) getArguments().getSerializable("order");
		if (order == null || getActivity() == null) {
			return;
		}

		PassengerViewHolder mHolder = new PassengerViewHolder(getActivity(),
				order);
		mHolder.buildTopImageLinear(view
				.findViewById(R.id.passenger_top_include));
		mHolder.buildPositionLinear(view
				.findViewById(R.id.passenger_position_include));
		mHolder.buildPersonInfoLinear(view
				.findViewById(R.id.passenger_driverinfo_include));
	}

	public static PassengerOrderApplyCancelFragment newInstance(Order order) {
		PassengerOrderApplyCancelFragment fragment = new PassengerOrderApplyCancelFragment();

		Bundle bundle = new Bundle();
		// This pairs with getSerializable("order") in initViews; a different key would leave the
		// screen unfilled.
		bundle.putSerializable("order", order);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_passenger_order_apply_cancel, null);
		initViews(view);
		return view;
	}
}
