/*
 * Shows a booking order: step title, advisor name and phone, creation time, order id, service
 * price, subsidy note and pay price, then hands the order to its MaintainView. The phone number is
 * underlined, and tapping it offers a call. The gray style dims everything except the title and
 * the phone.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;
import com.evnonix.utils.PhoneCallUtils;

public class BookingOrderView extends BaseStatusView {


	@InjectView(R.id.tv_booking_order_title)
	TextView mTextViewTitle;
	@InjectView(R.id.tv_bd_name)
	TextView mTextViewBdName;
	@InjectView(R.id.tv_bd_phone)
	TextView mTextViewBdPhone;
	@InjectView(R.id.tv_booking_order_time)
	TextView mTextViewTime;
	@InjectView(R.id.tv_booking_order_num)
	TextView mTextViewNum;
	@InjectView(R.id.tv_booking_order_service)
	TextView mTextViewService;
	@InjectView(R.id.tv_booking_order_subsidy_content)
	TextView mTextViewSubsidyContent;
	@InjectView(R.id.tv_booking_order_price)
	TextView mTextViewPrice;
	@InjectView(R.id.mv_booking_order)
	MaintainView mMaintainView;

	public BookingOrderView(Context context) {
		super(context);
	}
	
	private void callAdvisorMobile() {
		// Does nothing when there is no order, advisor or mobile number.
		if (mOrder == null || mOrder.advisor == null || TextUtils.isEmpty(mOrder.advisor.mobile)) {
			return;
		}
		PhoneCallUtils.showCallConfirmDialog(getContext(), mOrder.advisor.mobile);
	}

	private void handleStatu(CarlifeStep step, CarlifeOrder order) {
		// order.price must be non-null. A note such as "save 5" becomes "(save 5)", while a note
		// that already opens with an ASCII or full-width parenthesis is kept as is.
		String subsidyContent = order.price.subsidyContent;
		if (!TextUtils.isEmpty(subsidyContent) && !subsidyContent.startsWith("(") && !subsidyContent.startsWith("（")) {
			subsidyContent = "(" + subsidyContent + ")";
		}

		mTextViewTitle.setText(step.desc);
		mTextViewBdName.setText(order.advisor == null ? "" : order.advisor.name);
		mTextViewBdPhone.setText(order.advisor == null ? "" : order.advisor.mobile);
		mTextViewTime.setText(getFormatedTime(order.createTime));
		mTextViewNum.setText(order.id + "");
		mTextViewService.setText(getFormatedPrice(order.price.servicePrice));
		mTextViewSubsidyContent.setText(subsidyContent);
		mTextViewPrice.setText(getFormatedPrice(order.price.payPrice));

		// The service price is struck through only when subsidyPrice is positive.
		if (order.price.subsidyPrice > 0) {
			setTextWithDeleteLine(mTextViewService);
		}

		mTextViewSubsidyContent.setVisibility(TextUtils.isEmpty(subsidyContent) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_booking_order, this);
		ButterKnife.inject(this);
		
		// Underlined once at inflation; the listener reads mOrder at tap time, so it dials the
		// order that the last updateView set.
		setTextWithUnderLine(mTextViewBdPhone);
		mTextViewBdPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callAdvisorMobile();
			}
		});
	}

	@Override
	protected void update(CarlifeStep step, CarlifeOrder order) {
		handleStatu(step, order);
		mMaintainView.update(order);
	}
	
	@Override
	public void setViewGrayStyle() {
		setTitleViewGray(mTextViewTitle);
		// The title is grayed by its background instead, and the phone keeps its look, so both are
		// excluded from text graying.
		setChildViewGray(this, mTextViewTitle,mTextViewBdPhone);
	}
}
