/*
 * Abstract base for order status panels. Each constructor loads the gray color and then calls
 * initViews, where subclasses inflate and bind their layout. updateView stores the step and order
 * in protected fields before calling the subclass's update, so click handlers can read mOrder
 * later. The other methods format prices and times and restyle child views.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;
import com.evnonix.utils.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseStatusView extends FrameLayout {

	protected CarlifeOrder mOrder;
	protected CarlifeStep mStep;
	private int mGrayColor;	

	public BaseStatusView(Context context) {
		super(context);

		init();
		// initViews runs inside this constructor, before subclass field initializers, so a
		// subclass field given an initializer would overwrite what initViews assigned.
		initViews();
	}

	public BaseStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
		initViews();
	}

	public BaseStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
		initViews();
	}

	/**
	 * Compares by identity; a null or empty views array yields false.
	 */
	private boolean containView(View view, View... views) {
		boolean contain = false;
		if (views == null || views.length == 0) {
			return false;
		}

		for (View v : views) {
			if (v == view) {
				contain = true;
				break;
			}
		}

		return contain;
	}

	private void init() {
		mGrayColor = getResources().getColor(R.color.d);
	}

	protected void initViews() {
	}

	public final void updateView(CarlifeStep step, CarlifeOrder order) {
		this.mOrder = order;
		this.mStep = step;
		update(step, order);
	}

	protected abstract void update(CarlifeStep step, CarlifeOrder order);

	protected String getFormatedPrice(int price) {
		// Price is in cents: 1999 gives "¥19.99", 50 gives "¥0.5" and 2000 gives "¥20".
		return "¥" + PriceFormatter.formatCents(price);
	}

	protected String getFormatedTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// time is in seconds and is scaled to milliseconds; the pattern drops the year and uses
		// the default time zone.
		return sdf.format(new Date(time * 1000));
	}

	public void setChildViewGray(ViewGroup vg, View... excludeItems) {
		int count = vg.getChildCount();
		View childView = null;
		for (int i = 0; i < count; i++) {
			childView = vg.getChildAt(i);
			// Excluded views are matched by identity, and an excluded ViewGroup keeps its whole
			// subtree untouched.
			if (containView(childView, excludeItems)) {
				continue;
			}

			if (childView instanceof TextView) {
				((TextView) childView).setTextColor(mGrayColor);
			} else if (childView instanceof MaintainView) {
				((MaintainView) childView).setTextColor(mGrayColor);
			} else if (childView instanceof ViewGroup) {
				setChildViewGray((ViewGroup) childView, excludeItems);
			}
		}
	}

	public void setTextWithDeleteLine(TextView tv) {
		// setFlags replaces every paint flag, so anti-aliasing must be set again afterwards, and
		// any earlier underline is dropped.
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv.getPaint().setAntiAlias(true);// 抗锯齿
	}

	public void setTextWithUnderLine(TextView tv) {
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.getPaint().setAntiAlias(true);// 抗锯齿
	}
	
	public void setTitleViewGray(View titleView) {
		titleView.setBackgroundResource(R.drawable.gray_10px_round_bg);
	}


	public void setViewGrayStyle() {

	}

}
