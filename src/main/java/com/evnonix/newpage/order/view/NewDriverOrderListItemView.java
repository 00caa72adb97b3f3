/*
 * A list row that shows the passenger for an order. It inflates its layout into itself and binds
 * the child views through ButterKnife. setOrder fills the passenger header, status text and order
 * details. The status code picks one color for both the status text and the price. The header's
 * red point shows only when the caller allowed it and OrderRedPoint reports the order as not yet
 * marked read.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.model.NewOrder;
import com.evnonix.newpage.order.util.OrderRedPoint;

public class NewDriverOrderListItemView extends LinearLayout {
    @InjectView(R.id.view_order_user_head)
    public OrderUserHeadView mViewOrderUserHead;

    @InjectView(R.id.tv_status)
    public TextView mTextViewStatus;

    @InjectView(R.id.view_order_list_item)
    public OrderItemView mOrderItemView;

    /**
     * Defaults to false, so rows show no red point unless a caller enables it.
     */
    private boolean mAllowShowRedPoint = false;

    public NewDriverOrderListItemView(Context context) {
        super(context);
        init(context);
    }

    private int getStateNameFontColor(int btnToken) {
        // Codes 4, 1, 8, 91 and 24 get color a; every other code, including unknown ones, gets
        // color d.
        if (btnToken == 4 || btnToken == 1 || btnToken == 8
                || btnToken == 91 || btnToken == 24) {
            return getContext().getResources().getColor(R.color.a);
        } else {
            return getContext().getResources().getColor(R.color.d);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_order_driver, this, true);
        // Injection must follow inflation because the ids are looked up among the children just
        // added; otherwise the fields stay null and setOrder throws.
        ButterKnife.inject(this);
    }

    public NewDriverOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setAllowShowRedPoint(boolean allowShowRedPoint) {
        // Read only in setOrder, so a change shows from the next setOrder call.
        this.mAllowShowRedPoint = allowShowRedPoint;
    }

    public void setLocationTipShowType(OrderItemView.LocationTipShowType type) {
        mOrderItemView.setLocationTipShowType(type);
    }

    public void setOrder(NewOrder order) {
        if (order != null) {
            mViewOrderUserHead.setViewValue(order.passenger);
            // Only the order is null-checked; order.orderStatus must be non-null here.
            mTextViewStatus.setText(order.orderStatus.name);
            int stateNameFontColor = getStateNameFontColor(order.orderStatus.current);
            mTextViewStatus.setTextColor(stateNameFontColor);
            mOrderItemView.setPriceTextColor(stateNameFontColor);
            mOrderItemView.setOrder(order);

            // A row stays flagged until OrderRedPoint.markOrderReaded is called for its order and
            // setOrder runs again.
            mViewOrderUserHead.setRedPointVisible(mAllowShowRedPoint && OrderRedPoint.isNewOrder(order));
        }
    }

    public void setShowLargeMode(boolean mode) {
        mViewOrderUserHead.setShowLargeMode(mode);
    }
}
