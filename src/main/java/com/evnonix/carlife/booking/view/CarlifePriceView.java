/*
 * A LinearLayout that inflates a price bar with a discounted price, an original total and a next
 * button, and binds them in initViews from every constructor. Owners fill the prices through
 * update. The view sets no click handling on the button, so the owner takes it from getButtonNext
 * and attaches its own.
 */
package com.evnonix.carlife.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.utils.PriceFormatter;

public class CarlifePriceView extends LinearLayout {

    @InjectView(R.id.tv_price_discount)
    TextView mTextViewPriceDiscount;
    @InjectView(R.id.tv_price_total)
    TextView mTextViewPriceTotal;
    /**
     * Declared as a TextView although it serves as the next button, so owners get a TextView from
     * getButtonNext.
     */
    @InjectView(R.id.btn_next)
    TextView mButtonNext;    //next button

    public CarlifePriceView(Context context) {
        super(context);
        initViews();
    }

    public CarlifePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarlifePriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_price, this);
        ButterKnife.inject(this);
    }

    /**
     * Returns the bound button so the owner can attach a click listener; it is null after reset
     * clears the bindings.
     */
    public TextView getButtonNext() {
        return mButtonNext;
    }

    /**
     * Both amounts are in cents and shown in yuan: 12345 shows as 123.45 and 99 shows as 0.99.
     */
    public void update(int priceDiscount, int priceTotal) {
        // The total gets the fixed "4S店原价" prefix and "元" suffix, and the discount gets a "¥"
        // prefix; for priceTotal 12345 the line reads 4S店原价123.45元.
        mTextViewPriceTotal.setText("4S店原价" + PriceFormatter.formatCents(priceTotal) + "元");
        mTextViewPriceDiscount.setText("¥" + PriceFormatter.formatCents(priceDiscount));
    }
}
