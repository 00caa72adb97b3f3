/*
 * Renders one order as a list item: departure time, departure and destination addresses with
 * optional tips, a split message and a price block. Display modes come from XML attributes in the
 * two-argument constructor or from the public setters, and are stored as plain fields that
 * setOrder reads when it runs, so a setter takes effect on the next setOrder. setOrder runs the
 * time, route, message and price updates in turn, each setting both text and visibility so a
 * reused view keeps no stale state. onMeasure then re-measures the address and time texts so each
 * shares its row with its icon and tip.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.Valuation;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.PriceFormatter;

public class OrderItemView extends LinearLayout {

	//关联dom
	@InjectView(R.id.tv_dept_time)
	public TextView mTextViewDeptTime;
	@InjectView(R.id.tv_dept_time_message)
	public TextView mTextViewTimeMessage;
	@InjectView(R.id.tv_dept_address)
	public TextView mTextViewDeptAddress;
	@InjectView(R.id.ll_dept_tip)
	public View mLayoutDeptTip;
	@InjectView(R.id.tv_dept_distance)
	public TextView mTextViewDeptDistance;
	@InjectView(R.id.tv_dept_business)
	public TextView mTextViewDeptBusiness;
	@InjectView(R.id.tv_dest_address)
	public TextView mTextViewDestAddress;
	@InjectView(R.id.ll_dest_tip)
	public View mLayoutDestTip;
	@InjectView(R.id.tv_dest_distance)
	public TextView mTextViewDestDistance;
	@InjectView(R.id.tv_dest_business)
	public TextView mTextViewDestBusiness;
	@InjectView(R.id.tv_message_one)
	public TextView mTextViewMessageOne;
	@InjectView(R.id.tv_message_two)
	public TextView mTextViewMessageTwo;
	@InjectView(R.id.ll_message)
	public View mLayoutMessage;
	@InjectView(R.id.tv_order_price)
	public TextView mTextViewPrice;
	@InjectView(R.id.tv_yuan)
	public TextView mTextViewYuan;
	@InjectView(R.id.tv_subsidy)
	public TextView mTextViewSubsidy;
	@InjectView(R.id.ll_price_subsidy)
	public LinearLayout mLayoutPriceSubsidy;
	@InjectView(R.id.ll_price)
	public LinearLayout mLayoutPrice;
	@InjectView(R.id.v_split)
	public View mViewSplit;
	@InjectView(R.id.ll_time)
	public View mLayoutTime;
	
	/**
	 * Kept as the enum's integer so the XML attribute can be stored directly; initAttrs does not
	 * validate it, and updateRouteValue compares against each value().
	 */
	private int mLocationTipShowType = LocationTipShowType.NONE.value();
	private boolean mMessageVisible = false;
	/**
	 * Field defaults are false, while initAttrs defaults both flags to true, so a view built in
	 * code hides the message and time rows until the setters turn them on.
	 */
	private boolean mTimeVisible = false;
	private int mPriceShowType = PriceShowType.ALL.value();
	/**
	 * Read from resources in the field initializer, which runs after the LinearLayout constructor
	 * has set the context; initAttrs uses it as the fallback color.
	 */
	private int mPriceTextColor = getResources().getColor(R.color.order_price_text);
	
	public enum LocationTipShowType {
		NONE(0), BUSINESS(1), DISTANCE(2), DEPT_DISTANCE_DEST_BUSINESS(3), DEPT_BUSINESS_DEST_DISTANCE(4);
		
		private int value;
		private LocationTipShowType(int value) {
			this.value = value;
		}
		
		/**
		 * Maps the XML integer back to a constant; any other integer throws
		 * IllegalArgumentException instead of returning null.
		 */
		public static LocationTipShowType valueOf(int value) {
			switch(value) {
			case 0:
				return NONE;
			case 1:
				return BUSINESS;
			case 2:
				return DISTANCE;
			case 3:
				return DEPT_DISTANCE_DEST_BUSINESS;
			case 4:
				return DEPT_BUSINESS_DEST_DISTANCE;
			default:
				throw new IllegalArgumentException("非法的位置提示显示类型");
			}
		}
		
		public final int value() {
			
			return value;
		}
		
	}
	
	public enum PriceShowType {
		
		NONE(0), ALL(1), ONLYPRICE(2);
		
		private int value;
		private PriceShowType(int value) {
			this.value = value;
		}
		
		/**
		 * Same mapping for prices, accepting only 0, 1 and 2.
		 */
		public static PriceShowType valueOf(int value) {
			switch(value) {
			case 0:
				return NONE;
			case 1:
				return ALL;
			case 2:
				return ONLYPRICE;
			default:
				throw new IllegalArgumentException("非法的价格显示类型");
			}
		}

		public final int value(){
			
			return value;
		}
	}
	
	public OrderItemView(Context context) {
		
		super(context);
		init(context);
	}
	
	public OrderItemView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init(context);
		initAttrs(context, attrs);
	}
	
	/**
	 * Measures view with at most the given width and its current height, then returns what is left
	 * of that width after the view and its horizontal margins. For example, 600 available, a tip
	 * measuring 150 and margins 10 and 10 leave 430. The cast requires the view to sit inside a
	 * LinearLayout.
	 */
	private int getDynamicViewMeasureWidth(View view, int leftDynamicViewWidth) {
		
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(leftDynamicViewWidth, MeasureSpec.AT_MOST);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		
		int measuredWidth = view.getMeasuredWidth();
		
		LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		int dynamicViewWidth = leftDynamicViewWidth - measuredWidth - layoutParams.leftMargin - layoutParams.rightMargin;
		return dynamicViewWidth;
	}
	
	private int getViewLeftAndRightMargin(View view) {
		
		LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		int margin = layoutParams.leftMargin + layoutParams.rightMargin;
		return margin;
	}
	
	private void init(Context context) {
		
		LayoutInflater.from(context).inflate(R.layout.listitem_order, this, true);
		// Must follow the inflate call, because injection looks the views up among this view's
		// children.
		ButterKnife.inject(this);
	}
	
	private void initAttrs(Context context, AttributeSet attrs) {
		
		TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.OrderItemView);
		mMessageVisible = ta.getBoolean(R.styleable.OrderItemView_messageVisible, true);
		mTimeVisible = ta.getBoolean(R.styleable.OrderItemView_timeVisible, true);
		mLocationTipShowType = ta.getInt(R.styleable.OrderItemView_tipShowType, LocationTipShowType.NONE.value());
		mPriceShowType = ta.getInt(R.styleable.OrderItemView_priceShowType, PriceShowType.ALL.value());
		mPriceTextColor = ta.getColor(R.styleable.OrderItemView_priceTextColor, mPriceTextColor);
		ta.recycle();
	}
	
	private void updateMessage(String message) {
		
		// An empty or null message hides the row, as does a message with the flag off.
		if(mMessageVisible && !TextUtils.isEmpty(message)) {
			
			// Only the first two parts are shown: "a; b; c" gives "a" and "b", and "c" is dropped.
			// A message of just ";" splits into an empty array, so the row is hidden below.
			String[] messages = message.split(";");
			
			if(messages != null && messages.length > 0) { 
				
				mTextViewMessageOne.setText(messages[0].trim());
				mTextViewMessageOne.setVisibility(VISIBLE);
				
				if(messages.length > 1){
					
					mTextViewMessageTwo.setText(messages[1].trim());
					mTextViewMessageTwo.setVisibility(VISIBLE);
				} else{
					
					mTextViewMessageTwo.setVisibility(GONE);
				}
				
				mLayoutMessage.setVisibility(VISIBLE);
				
				return;
			}
		}
		
		//隐藏留言
		mLayoutMessage.setVisibility(GONE);
	}
	
	private void updatePrice(Valuation valuation) {
		
		// NONE hides the whole price block and its divider; both other modes show the rounded
		// total.
		if(mPriceShowType == PriceShowType.NONE.value()) {
			
			mLayoutPriceSubsidy.setVisibility(GONE);
			mViewSplit.setVisibility(GONE);
		} else {
			
			mLayoutPriceSubsidy.setVisibility(VISIBLE);
			mViewSplit.setVisibility(VISIBLE);
			
			// The total goes through PriceFormatter.roundToYuan and is shown as an integer, with
			// no decimal part.
			int price = PriceFormatter.roundToYuan(valuation.totalAmount);
			mTextViewPrice.setText(String.valueOf(price));
			mLayoutPrice.setVisibility(VISIBLE);
			
			// The subsidy text appears only in ALL mode and only when the description is
			// non-empty; ONLYPRICE always hides it.
			if((mPriceShowType != PriceShowType.ONLYPRICE.value()) && !TextUtils.isEmpty(valuation.desc)) {
				
				mTextViewSubsidy.setVisibility(VISIBLE);
				mTextViewSubsidy.setText(valuation.desc);
			} else {
				
				mTextViewSubsidy.setVisibility(GONE);
			}
			
			mTextViewPrice.setTextColor(mPriceTextColor);
			mTextViewYuan.setTextColor(mPriceTextColor);
		}
	}
	
	private void updateRouteValue(Location deptLocation, Location destLocation) {
		
		mTextViewDeptAddress.setText(deptLocation.name);
		mTextViewDestAddress.setText(destLocation.name);
		
		// Each mode shows at most one tip per end and sets all four tip views, so a switch of mode
		// leaves no earlier tip visible. An integer outside 0 to 4 matches no branch and leaves
		// the tip views as they were.
		if(mLocationTipShowType == LocationTipShowType.NONE.value()) {
			
			mTextViewDeptBusiness.setVisibility(GONE);
			mTextViewDeptDistance.setVisibility(GONE);
			mTextViewDestBusiness.setVisibility(GONE);
			mTextViewDestDistance.setVisibility(GONE);
		} else if(mLocationTipShowType == LocationTipShowType.BUSINESS.value()) {
			
			if(!TextUtils.isEmpty(deptLocation.business)) {
				
				mTextViewDeptBusiness.setText(deptLocation.business);
				mTextViewDeptBusiness.setVisibility(VISIBLE);
			} else {
				
				mTextViewDeptBusiness.setVisibility(GONE);
			}
			
			if(!TextUtils.isEmpty(destLocation.business)) {
				
				mTextViewDestBusiness.setText(destLocation.business);
				mTextViewDestBusiness.setVisibility(VISIBLE);
			} else {
				
				mTextViewDestBusiness.setVisibility(GONE);
			}
			
			mTextViewDeptDistance.setVisibility(GONE);
			mTextViewDestDistance.setVisibility(GONE);
			
		} else if(mLocationTipShowType == LocationTipShowType.DISTANCE.value()) {
			
			if(!TextUtils.isEmpty(deptLocation.distance)) {
				
				mTextViewDeptDistance.setText(deptLocation.distance);
				mTextViewDeptDistance.setVisibility(VISIBLE);
			} else {
				
				mTextViewDeptDistance.setVisibility(GONE);
			}
			
			if(!TextUtils.isEmpty(destLocation.distance)) {
				
				mTextViewDestDistance.setText(destLocation.distance);
				mTextViewDestDistance.setVisibility(VISIBLE);
			} else {
				
				mTextViewDestDistance.setVisibility(GONE);
			}
			
			mTextViewDeptBusiness.setVisibility(GONE);
			mTextViewDestBusiness.setVisibility(GONE);
			
		} else if(mLocationTipShowType == LocationTipShowType.DEPT_DISTANCE_DEST_BUSINESS.value()) {
			
			if(!TextUtils.isEmpty(deptLocation.distance)) {
				
				mTextViewDeptDistance.setText(deptLocation.distance);
				mTextViewDeptDistance.setVisibility(VISIBLE);
			} else {
				
				mTextViewDeptDistance.setVisibility(GONE);
			}
			
			if(!TextUtils.isEmpty(destLocation.business)) {
				
				mTextViewDestBusiness.setText(destLocation.business);
				mTextViewDestBusiness.setVisibility(VISIBLE);
			} else {
				
				mTextViewDestBusiness.setVisibility(GONE);
			}
			
			mTextViewDeptBusiness.setVisibility(GONE);
			mTextViewDestDistance.setVisibility(GONE);
			
		} else if(mLocationTipShowType == LocationTipShowType.DEPT_BUSINESS_DEST_DISTANCE.value()) {
			
			if(!TextUtils.isEmpty(deptLocation.business)) {
				
				mTextViewDeptBusiness.setText(deptLocation.business);
				mTextViewDeptBusiness.setVisibility(VISIBLE);
			} else {
				
				mTextViewDeptBusiness.setVisibility(GONE);
			}
			
			if(!TextUtils.isEmpty(destLocation.distance)) {
				
				mTextViewDestDistance.setText(destLocation.distance);
				mTextViewDestDistance.setVisibility(VISIBLE);
			} else {
				
				mTextViewDestDistance.setVisibility(GONE);
			}
			
			mTextViewDeptDistance.setVisibility(GONE);
			mTextViewDestBusiness.setVisibility(GONE);
		} 
	}
	
	private void updateTimeValue(long useTime, String timeMessage) {
		
		// With the flag off, the whole time row is hidden and neither the time nor its message is
		// set.
		if(mTimeVisible) {
			
			mLayoutTime.setVisibility(View.VISIBLE);
			
			mTextViewDeptTime.setText(DateUtils.formatDateTimeShort(useTime));
			
			if(TextUtils.isEmpty(timeMessage)) {
				
				mTextViewTimeMessage.setVisibility(GONE);
			} else{
				
				mTextViewTimeMessage.setVisibility(VISIBLE);
				mTextViewTimeMessage.setText(timeMessage);
			}
			
		} else{
			
			mLayoutTime.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// super measures every child first; the steps below then re-measure only the address and
		// time texts, and this view's own measured size stays as super set it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		View view = null;
		
		int measuredPx = 0;
		
		//出发地址测量
		view = findViewById(R.id.ll_dept);
		measuredPx = view.getMeasuredWidth();
		// The row width minus the tip and its margins is what the address and the icon may share;
		// for example, a 600 row with a tip leaving 430, a 40 icon and address margins of 8 and 8
		// give the address at most 374.
		measuredPx = getDynamicViewMeasureWidth(findViewById(R.id.ll_dept_tip), measuredPx);
		
		measuredPx = measuredPx - findViewById(R.id.iv_dept).getMeasuredWidth() - getViewLeftAndRightMargin(mTextViewDeptAddress);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredPx, MeasureSpec.AT_MOST);
		
		// The height stays exactly as super measured it, so only the width changes.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mTextViewDeptAddress.getMeasuredHeight(), MeasureSpec.EXACTLY);
		
		mTextViewDeptAddress.measure(widthMeasureSpec, heightMeasureSpec);
		
		//目的地址测量
		view = findViewById(R.id.ll_dest);
		measuredPx = view.getMeasuredWidth();
		
		measuredPx = getDynamicViewMeasureWidth(findViewById(R.id.ll_dest_tip), measuredPx);
		measuredPx = measuredPx - findViewById(R.id.iv_dest).getMeasuredWidth() - getViewLeftAndRightMargin(mTextViewDestAddress);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredPx, MeasureSpec.AT_MOST);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mTextViewDestAddress.getMeasuredHeight(), MeasureSpec.EXACTLY);
		mTextViewDestAddress.measure(widthMeasureSpec, heightMeasureSpec);
		
		//时间
		view = findViewById(R.id.ll_time);
		measuredPx = view.getMeasuredWidth();
		
		// When the time message is gone, the time text can use the whole row width apart from the
		// icon.
		if(mTextViewTimeMessage.getVisibility() != GONE) {
			measuredPx = getDynamicViewMeasureWidth(mTextViewTimeMessage, measuredPx);
		}
		measuredPx = measuredPx - findViewById(R.id.iv_time).getMeasuredWidth() - getViewLeftAndRightMargin(mTextViewDeptTime);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredPx, MeasureSpec.AT_MOST);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mTextViewDeptTime.getMeasuredHeight(), MeasureSpec.EXACTLY);
		mTextViewDeptTime.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setLocationTipShowType(LocationTipShowType type) {
		
		mLocationTipShowType = type.value();
	}
	
	public void setMessageVisible(boolean visible) {
		
		mMessageVisible = visible;
	}
	
	/**
	 * A null order is ignored, and the view keeps whatever it last showed.
	 */
	public void setOrder(NewOrder order) {
		
		if(order != null) {
			
			updateTimeValue(order.useTime, order.timeMessage);
			// Both locations are read without a null check, so an order passed here needs both
			// ends set.
			updateRouteValue(order.deptLocation, order.destLocation);
			updateMessage(order.message);
			updatePrice(order.valuation);
		}
		
	}
	
	public void setPriceShowType(PriceShowType type){
		
		mPriceShowType = type.value();
	}
	
	public void setPriceTextColor(int textColor) {
		
		mPriceTextColor = textColor;
	}
	
	public void setTimeVisible(boolean visible) {
		
		mTimeVisible = visible;
	}
}
