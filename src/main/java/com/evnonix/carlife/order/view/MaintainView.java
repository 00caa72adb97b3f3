/*
 * Lists an order's maintenance items, one row per item with its name and price. update builds a
 * fresh adapter over orderAdp.maintItems on every call and hands it to the list, so earlier rows
 * are replaced. setTextColor recolors the title at once and sets a flag and color that the row
 * binder reads, so rows bound afterwards take the same color.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeMaintain;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.view.widget.autoFitLayout.NoScrollListview;

public class MaintainView extends LinearLayout {
	
	@InjectView(R.id.lv_maintain)
	NoScrollListview mListView;
	@InjectView(R.id.tv_title) TextView mTextViewTitle;
	
	private BaseListAdapter<CarlifeMaintain> mListAdapter;
	
	/**
	 * Stays false until setTextColor runs; until then rows keep the colors from their layout and
	 * mTextColor is unused.
	 */
	private boolean mShowOnTextColor = false;
	private int mTextColor;

	public MaintainView(Context context) {
		super(context);
		
		initViews();
	}
	public MaintainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	public MaintainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();
	}
	
	protected String getFormatedPrice(int price) {
		// Shows the price in cents as a decimal amount: 1999 gives "¥19.99", 50 gives "¥0.5" and 2000
		// gives "¥20".
		return "¥" + PriceFormatter.formatCents(price);
	}
	
	protected void initViews() {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.view_maintain, this);
		ButterKnife.inject(this);
	}
	
	public void setTextColor(int textColor) {
		mShowOnTextColor = true;
		mTextColor = textColor;
		mTextViewTitle.setTextColor(textColor);
		mListView.invalidateViews();
		// Asks for a new measure and layout after the rows are rebound.
		mListView.requestLayout();
	}
	
	public void update(CarlifeOrder orderAdp) {
		mListAdapter = new BaseListAdapter<CarlifeMaintain>(
			getContext(),
			R.layout.listitem_matin_view,
			orderAdp.maintItems,
			(position, view, object) -> {
                CarlifeMaintain carlifeMaintain = (CarlifeMaintain) object;

                // The binder reads mListAdapter from the field, which is assigned when the adapter
                // constructor returns and before setAdapter, so it is already set by the time any
                // row is bound.
                TextView mTextViewItemTypeName = (TextView) mListAdapter.get(view, R.id.tv_title);
                TextView mTextViewItemPrice = (TextView) mListAdapter.get(view, R.id.tv_price);

                mTextViewItemTypeName.setText(carlifeMaintain.name);
                mTextViewItemPrice.setText(getFormatedPrice(carlifeMaintain.price));

                // The color applies to rows bound after setTextColor was called; setTextColor rebinds shown rows.
                if (mShowOnTextColor) {
                    mTextViewItemTypeName.setTextColor(mTextColor);
                    mTextViewItemPrice.setTextColor(mTextColor);
                }
            });
				
		mListView.setAdapter(mListAdapter);
	}
}
