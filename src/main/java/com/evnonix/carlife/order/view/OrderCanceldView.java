/*
 * Shows a cancelled order step: the step description as the reason, the formatted step time, and
 * an image loaded with Picasso from orderAdp.cancel.url when that url is not empty. Its gray style
 * hands the whole view to setChildViewGray.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;

public class OrderCanceldView extends BaseStatusView {

	@InjectView(R.id.iv_img) ImageView mImageViewIcon;
	@InjectView(R.id.tv_cancel_reason) TextView mTextViewCancelReason;
	@InjectView(R.id.tv_cancel_time) TextView mTextViewCancelTime;

	public OrderCanceldView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_canceled, this);
		ButterKnife.inject(this);
	}
	
	@Override
	public void setViewGrayStyle() {
		setChildViewGray(this);
	}

	@Override
	protected void update(CarlifeStep step, CarlifeOrder orderAdp) {
		mTextViewCancelReason.setText(step.desc);
		mTextViewCancelTime.setText(getFormatedTime(step.time));
		
		// Visibility is set on both branches so that a later update with a url shows an icon that
		// an earlier update without one hid; TextUtils.isEmpty treats null and an empty url alike.
		if (TextUtils.isEmpty(orderAdp.cancel.url)) {
			mImageViewIcon.setVisibility(GONE);
		} else {
			mImageViewIcon.setVisibility(VISIBLE);
			Picasso.with(getContext()).load(orderAdp.cancel.url).into(mImageViewIcon);
		}
	}
}
