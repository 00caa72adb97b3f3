/*
 * Shows the step of a car-service order where payment is due. initViews adds the layout, binds the
 * views and wires the pay button. update writes the step description as the title and the
 * formatted pay price, and passes the whole order to the embedded MaintainView. A tap on the
 * button opens the payment-method choice screen with the order id held in mOrder. The gray style
 * disables that button.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;
import com.evnonix.carlife.pay.activity.CarlifePayWayChoiceActivity;

public class PayingOrderView extends BaseStatusView {

    @InjectView(R.id.mv_pay_order)
    MaintainView mMaintainView;
    @InjectView(R.id.tv_title)
    TextView mTextViewTitle;
    @InjectView(R.id.tv_order_price)
    TextView mTextViewPrice;
    @InjectView(R.id.btn_pay)
    Button mButtonPay;

    public PayingOrderView(Context context) {
        super(context);
    }

    private void jumpToPay() {
        CarlifePayWayChoiceActivity.launch(getContext(), mOrder.id);
    }

    @Override
    protected void initViews() {
        // The layout must be added before ButterKnife.inject, because inject looks the ids up
        // among the children that this call creates.
        inflate(getContext(), R.layout.view_carlife_paying_order, this);
        ButterKnife.inject(this);

        mButtonPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToPay();
            }
        });
    }

    @Override
    public void setViewGrayStyle() {
        setTitleViewGray(mTextViewTitle);
        setChildViewGray(this, mTextViewTitle);
        // With the button disabled, a step shown in gray cannot start a payment.
        mButtonPay.setEnabled(false);
    }

    @Override
    protected void update(CarlifeStep step, CarlifeOrder order) {
        mTextViewTitle.setText(step.desc);
        // Only price.payPrice is shown, turned into text by the base-class formatter.
        mTextViewPrice.setText(getFormatedPrice(order.price.payPrice));
        mMaintainView.update(order);
    }
}
