/*
 * Builds a popup menu the full width of the screen for OrderDispatchActivity, with left, center
 * and right entries. The left entry shows rules, the center one calls customer service and the
 * right one cancels a paid order. The role and the order state decide what appears. Role 1 hides
 * the cancel entry and turns the left entry into the driver rules. For any other role, cancel is
 * hidden in certain order states. Every click handler dismisses the popup and passes the action to
 * the activity.
 */
package com.evnonix.order.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;

public class MenuPopupWindow extends PopupWindow {
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private int arrowHeight;
	private View mMenuView;

	public MenuPopupWindow(final OrderDispatchActivity activity, Order order, final int role) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_menu, null);

		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		this.setContentView(mMenuView);
		this.setWidth(screenWidth);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Uses a fully transparent background drawable, so the popup itself draws no backdrop
		// colour.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));

		handleMenu(activity, order, role);
	}

	private void handleMenu(final OrderDispatchActivity activity, Order order, final int role) {
		TextView tv = (TextView) mMenuView.findViewById(R.id.view_menu_left);
		ImageView img = (ImageView) mMenuView.findViewById(R.id.left_img);
		LinearLayout right = (LinearLayout) mMenuView.findViewById(R.id.view_menu_linear_right);

		LinearLayout center = (LinearLayout) mMenuView.findViewById(R.id.view_menu_linear_center);
		LinearLayout left = (LinearLayout) mMenuView.findViewById(R.id.view_menu_linear_left);
		// Role 1 also swaps in the driver-rule label and icon; order is read only for other roles,
		// so its bookorder must be non-null then.
		if (role == 1) {
			right.setVisibility(View.GONE);
			tv.setText("车主规范");
			img.setImageResource(R.drawable.menu_driver_rule);
		} else {
			// States 7, 23, 91 and 92 hide the cancel entry, and any other state leaves it
			// visible.
			switch (order.bookorder.currentstate) {
			case 7:
			case 23:
			case 91:
			case 92:
				right.setVisibility(View.GONE);
				break;
			default:
				;
			}
		}

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View min) {
				// The role picks the driver or the passenger rules. This entry dismisses after the
				// call, while the other two dismiss first.
				if (role == 1) {
					activity.showDriverRule();
				} else {
					activity.showPassengerRule();
				}
				dismiss();
			}
		});

		center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				activity.callService();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				activity.cancelPaidOrder();
			}
		});
	}

	public int getArrowHeight() {
		return arrowHeight;
	}

	public void setArrowHeight(int arrowHeight) {
		this.arrowHeight = arrowHeight;
	}

}
