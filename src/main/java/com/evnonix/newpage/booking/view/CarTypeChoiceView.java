/*
 * A tappable card for one car type: an icon that shows whether it is checked, a "type/price"
 * label, and an example label. All state lives in a CarTypePriceVO (checked flag and price) plus
 * the type and example strings, which come from XML attributes or setters. Every change of the VO
 * reaches the screen only through showView. The view also fills the ViewVO and ViewValueBinder
 * roles by passing field, VO and data calls to a ViewDataBinder and by exposing its CarTypePriceVO
 * as the view value.
 */
package com.evnonix.newpage.booking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.newpage.booking.model.CarTypePriceVO;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.vo.ViewDataBinder;
import com.evnonix.view.widget.vo.ViewVO;
import com.evnonix.view.widget.vo.ViewValueBinder;

public class CarTypeChoiceView extends FrameLayout implements ViewVO, ViewValueBinder {
	@InjectView(R.id.iv_selected)
	ImageView mImageViewSelected;
	@InjectView(R.id.tv_car_type_price)
	TextView mTextViewCarTypePrice;
	@InjectView(R.id.tv_car_example)
	TextView mTextViewCarExample;
	//车型
	private String mCarType;
	//车型例子
	private String mCarExample;
	//选择时的点击回调
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private ViewDataBinder mDataBinder;
	/**
	 * Starts as an empty VO, unchecked with a null price, so the label can be built before any
	 * value is set.
	 */
	private CarTypePriceVO mCarTypePriceVO = new CarTypePriceVO();


	public CarTypeChoiceView(Context context) {
		super(context);
		initViews(context);
		// This constructor has no attributes, so it draws the empty state directly, e.g. "null/¥"
		// with the unselected icon.
		showView();
	}

	public CarTypeChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		// initAttrs needs the data binder and injected views that initViews creates, so the two
		// calls must stay in this order.
		initAttrs(context, attrs);
	}

	public CarTypeChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		initAttrs(context, attrs);
	}

	/**
	 * Builds "type/price" and uses "¥" when the price is empty. When checked, the price is red and
	 * the type takes color b. For example, "SUV" and "30" give "SUV/30", red on 4..6 and color b
	 * on 0..3. The colours are applied only when mCarType is non-null.
	 */
	private CharSequence getCarTypePriceString(){
		String priceUnit;
		if(TextUtils.isEmpty(mCarTypePriceVO.price))
			priceUnit = "¥";
		else
			priceUnit = mCarTypePriceVO.price;

		CharSequence contentString = String.format("%s/%s", mCarType, priceUnit);

		if(mCarTypePriceVO.checked && mCarType != null){
			SpannableString spannableString = new SpannableString(contentString);
			int start = mCarType.length() + 1;
			int end = start + priceUnit.length();
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b)), 0, mCarType.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentString = spannableString;
		}
		return contentString;
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * initViews registers it. A tap flips the checked flag, redraws, and then passes the new state
	 * to any listener.
	 */
	private View.OnClickListener mOnClickListener = v -> {
		mCarTypePriceVO.checked = !mCarTypePriceVO.checked;
		showView();
		if(mOnCheckedChangeListener != null){
			mOnCheckedChangeListener.onCheckedChanged(this, mCarTypePriceVO.checked);
		}
	};

	/**
	 * A checked VO picks the selected icon; otherwise the unselected drawable is used.
	 */
	private int getSelectedImageResource(){
		int image = mCarTypePriceVO.checked ? R.drawable.icon_car_selected : R.drawable.car_unselected;
		return image;
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray b = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.CarTypeChoiceView);
		mCarType = b.getString(R.styleable.CarTypeChoiceView_carType);
		mCarExample = b.getString(R.styleable.CarTypeChoiceView_carExample);
		// Unless carChecked is set, the card starts unchecked; a missing carPrice leaves the price
		// null, which the label shows as "¥".
		mCarTypePriceVO.checked = b.getBoolean(R.styleable.CarTypeChoiceView_carChecked, false);
		mCarTypePriceVO.price = b.getString(R.styleable.CarTypeChoiceView_carPrice);
		// The TypedArray is recycled before the data binder reads the same attrs on its own.
		b.recycle();
		mDataBinder.initAttrs(context, attrs);
		showView();
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.view_booking_car_type, this);
		// Injection has to happen before showView, which writes to the three injected views.
		ButterKnife.inject(this);
		this.setOnClickListener(mOnClickListener);
		mDataBinder = new ViewDataBinder(this);
	}

	@Override
	public void bindData() {
		mDataBinder.bindData();
	}

	@Override
	public void collectData() {
		mDataBinder.collectData();
	}

	public String getCarExample() {
		return mCarExample;
	}

	public String getCarType() {
		return mCarType;
	}

	@Override
	public String getField() {
		return mDataBinder.getField();
	}

	public String getPrice(){
		return mCarTypePriceVO.price;
	}

	@Override
	public ValueObject getVO() {
		return mDataBinder.getVO();
	}

	@Override
	public Object getValue() {
		return mDataBinder.getValue();
	}

	/**
	 * Returns the live VO, so later taps change the object a caller already holds.
	 */
	@Override
	public Object getViewValue() {
		return mCarTypePriceVO;
	}

	public boolean isChecked() {
		return mCarTypePriceVO.checked;
	}

	/**
	 * This setter and the setters for type, checked and price only store the value, so call
	 * showView afterwards to update the card.
	 */
	public void setCarExample(String carExample) {
		mCarExample = carExample;
	}

	public void setCarType(String carType) {
		mCarType = carType;
	}

	public void setChecked(boolean isChecked) {
		this.mCarTypePriceVO.checked = isChecked;
	}

	@Override
	public void setField(String fieldName) {
		mDataBinder.setField(fieldName);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener mOnCheckedChangeListener) {
		this.mOnCheckedChangeListener = mOnCheckedChangeListener;
	}

	public void setPrice(String mPrice) {
		mCarTypePriceVO.price = mPrice;
	}

	@Override
	public void setVO(ValueObject vo) {
		mDataBinder.setVO(vo);
	}

	@Override
	public void setViewValue(Object value){
		// Any value that is not a CarTypePriceVO, null included, becomes a fresh unchecked VO. A
		// matching value is kept by reference rather than copied.
		mCarTypePriceVO = null;
		if(value instanceof CarTypePriceVO){
			mCarTypePriceVO = (CarTypePriceVO)value;
		}
		if(mCarTypePriceVO == null){
			mCarTypePriceVO = new CarTypePriceVO();
		}
		showView();
	}

	public void showView(){
		mTextViewCarTypePrice.setText(getCarTypePriceString());
		mTextViewCarExample.setText(mCarExample);
		mImageViewSelected.setImageResource(getSelectedImageResource());
	}


	/**
	 * Receives the card that was tapped and its state after the toggle.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(View view, boolean checked);
	}

}
