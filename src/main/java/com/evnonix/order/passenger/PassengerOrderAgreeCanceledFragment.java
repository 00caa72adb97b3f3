/*
 * Shows a passenger order whose cancellation was agreed. newInstance stores the Order as a
 * Serializable argument under "order". onCreateView inflates the layout, and initViews reads the
 * order back and fills the top image, route positions and driver info sections through a
 * PassengerViewHolder.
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
 * @file PassengerOrderAgreeCanceledFragment.java
 * @description 订单被同意取消
 */
public class PassengerOrderAgreeCanceledFragment extends BaseFragment {
	private void initViews(View view) {
		// Missing arguments, a null order or a fragment not attached to an activity each leave the
		// inflated layout unfilled, without error.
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

	public static PassengerOrderAgreeCanceledFragment newInstance(Order order) {
		PassengerOrderAgreeCanceledFragment fragment = new PassengerOrderAgreeCanceledFragment();

		Bundle bundle = new Bundle();
		// This key must match the one initViews reads, and Order must be Serializable for this
		// call.
		bundle.putSerializable("order", order);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_passenger_order_agree_canceled, null);
		initViews(view);
		return view;
	}
}
