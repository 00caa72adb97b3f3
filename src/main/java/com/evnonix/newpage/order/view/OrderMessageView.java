package com.evnonix.newpage.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.evnonix.R;

public class OrderMessageView extends LinearLayout {

	public OrderMessageView(Context context) {

		super(context);
		init(context);
	}

	public OrderMessageView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	/**
	 * All constructors pass through to LinearLayout, then inflate the item layout. This three-argument form needs API
	 * level 11 or higher.
	 */
	public OrderMessageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater.from(context).inflate(R.layout.listitem_order_driver,
				this, true);
		ButterKnife.inject(this);
	}

}
