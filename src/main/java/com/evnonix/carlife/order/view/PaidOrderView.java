/*
 * Body view that OrderDetailItemView places under step 50 when that step's status is 2. It shows
 * the step description as its title, the formatted pay time and the order's pay price, and it
 * passes the whole order to an embedded MaintainView. initViews, update and setViewGrayStyle
 * override BaseStatusView hooks, and initViews must inflate and bind before the other two touch
 * any field.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;

public class PaidOrderView extends BaseStatusView {

    public PaidOrderView(Context context) {
        super(context);
    }

    @InjectView(R.id.tv_title)
    TextView mTextViewTitle;
    @InjectView(R.id.tv_pay_time)
    TextView mTextViewPayTime;
    @InjectView(R.id.tv_order_price)
    TextView mTextViewPrice;

    @InjectView(R.id.mv_pay_order)
    MaintainView mMaintainView;

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_paid_order, this);
        ButterKnife.inject(this);
    }

    @Override
    public void setViewGrayStyle() {
        setTitleViewGray(mTextViewTitle);
        setChildViewGray(this, mTextViewTitle);
    }

    @Override
    protected void update(CarlifeStep step, CarlifeOrder order) {
        mTextViewTitle.setText(step.desc);
        mTextViewPayTime.setText(getFormatedTime(step.time));
        // Here order.price must be non-null, unlike in OrderItemView, which falls back to showing
        // 0.
        mTextViewPrice.setText(getFormatedPrice(order.price.payPrice));

        mMaintainView.update(order);
    }
}
