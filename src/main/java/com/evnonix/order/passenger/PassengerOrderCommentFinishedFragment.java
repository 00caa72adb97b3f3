/*
 * Shows a finished passenger order and opens the comment screen from its button. newInstance
 * stores the Order as a Serializable argument. initViews reads it back, builds the top image,
 * route and driver info sections through PassengerViewHolder, and binds the button to
 * ShowPassengerCommentActivity.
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
import com.evnonix.activity.ShowPassengerCommentActivity;
import com.evnonix.model.Order;

/**
 * @file PassengerOrderCommentFinishedFragment.java
 * @description 订单已经完成，乘客点击“评论”按钮，跳往ShowPassengerCommentActivity。
 */
public class PassengerOrderCommentFinishedFragment extends BaseFragment {
	private void initViews(View view) {
		// Missing arguments, a null order or no attached activity return early, leaving the layout
		// unfilled and the button without a listener.
		if (getArguments() == null) {
			return;
		}

		// Declared final so the click listener can read it later.
		final Order order = (Order) getArguments().getSerializable("order");
		if (order == null || getActivity() == null) {
			return;
		}

		// build the common 3 views
		PassengerViewHolder mHolder = new PassengerViewHolder(getActivity(),
				order);

		mHolder.buildTopImageLinear(view
				.findViewById(R.id.passenger_top_include));
		mHolder.buildPositionLinear(view
				.findViewById(R.id.passenger_position_include));
		mHolder.buildPersonInfoLinear(view
				.findViewById(R.id.passenger_driverinfo_include));

		Button actionButton = PassengerViewHolder
				.get(view, R.id.action_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click reads order.bookorder.id and order.driver.name at that moment, so both
				// nested objects must be present in the order that was passed in. role 0 is sent
				// as the role extra.
				Intent intent = new Intent(getActivity(), ShowPassengerCommentActivity.class);
				intent.putExtra("role", 0);
				intent.putExtra("bookorderid", order.bookorder.id);
				intent.putExtra("name", order.driver.name);
				startActivity(intent);
			}
		});
	}

	public static PassengerOrderCommentFinishedFragment newInstance(Order order) {
		PassengerOrderCommentFinishedFragment fragment = new PassengerOrderCommentFinishedFragment();

		Bundle bundle = new Bundle();
		// The key "order" pairs with getSerializable in initViews, and Order must be Serializable
		// for putSerializable to accept it.
		bundle.putSerializable("order", order);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_passenger_order_comment_finished, null);
		initViews(view);
		return view;
	}
}
