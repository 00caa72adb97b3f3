/*
 * A list row that shows the driver for an order. It inflates the passenger row layout into itself
 * and binds its child views. On setOrder, the status code decides whether the layout with a driver
 * header or the one without is shown. It then sets the status text, one status-based color for the
 * text and the price, and the order details. Unlike the driver row, it has no red point.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.model.NewOrder;

public class NewPassengerOrderListItemView extends LinearLayout {
    @InjectView(R.id.view_order_user_head)
    public OrderUserHeadView mViewOrderUserHead;

    @InjectView(R.id.tv_status)
    public TextView mTextViewStatus;

    @InjectView(R.id.view_order_list_item)
    public OrderItemView mOrderItemView;

    @InjectView(R.id.ll_user_not_null)
    public View mLayoutHasUser;

    @InjectView(R.id.ll_user_null)
    public View mLayoutNullUser;

    public NewPassengerOrderListItemView(Context context) {
        super(context);
        init(context);
    }

    private int getStateNameFontColor(int btnToken) {
        // Codes 4, 1, 8, 91 and 24 get color a; all others, including unknown codes, get color d.
        if (btnToken == 4 || btnToken == 1 || btnToken == 8
                || btnToken == 91 || btnToken == 24) {
            return getContext().getResources().getColor(R.color.a);
        } else {
            return getContext().getResources().getColor(R.color.d);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_order_passenger, this, true);
        // Must run after inflation, since the injected ids live in the layout just added.
        ButterKnife.inject(this);
    }

    public NewPassengerOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOrder(NewOrder order) {
        if (order != null) {
            // Only the order is null-checked; orderStatus must be non-null.
            int status = order.orderStatus.current;
            // statuses 1, 2 and 3 have no driver to show yet
            if (status == 1
                    || status == 2
                    || status == 3) {
                mLayoutHasUser.setVisibility(View.GONE);
                mLayoutNullUser.setVisibility(View.VISIBLE);
            } else {
                // For any status other than 1..3, the driver header is filled; for 1..3
                // order.driver is never read, so it may be null then.
                mLayoutHasUser.setVisibility(View.VISIBLE);
                mLayoutNullUser.setVisibility(View.GONE);
                mViewOrderUserHead.setViewValue(order.driver);
            }

            mTextViewStatus.setText(order.orderStatus.name);
            // The same code drives visibility and color: status 1 hides the driver and uses color
            // a, while status 2 hides it and uses color d.
            int stateNameFontColor = getStateNameFontColor(order.orderStatus.current);
            mTextViewStatus.setTextColor(stateNameFontColor);
            mOrderItemView.setPriceTextColor(stateNameFontColor);
            mOrderItemView.setOrder(order);
        }
    }
}
