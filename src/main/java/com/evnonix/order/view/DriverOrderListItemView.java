/*
 * Shows one order in a driver's order list, filling the OrderListItemView hooks with passenger
 * data. Display follows bookorder.currentstate and related flags: some states grey the status and
 * price. shouldShowAction and updateAction pick an action button that opens either the map detail
 * screen to accept the order or the passenger comment screen.
 */
package com.evnonix.order.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.evnonix.R;
import com.evnonix.activity.DriverCommentPassengerActivity;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.view.RoundUserHeadView;

import java.util.Arrays;
import java.util.List;

public class DriverOrderListItemView extends OrderListItemView {

    /**
     * State codes whose orders are shown greyed; contains compares the boxed Integers by value.
     */
    private List<Integer> needGrayStates = Arrays.asList(new Integer[]{5, 6, 92, 7});

    private boolean needGray() {
        // Greyed when the state is listed, when getOrderType() is 5, or when state 23 has
        // driver_comment_passenger 1; state 23 with flag 2 keeps normal colors and gets the
        // comment button instead.
        return needGrayStates.contains(mOrder.bookorder.currentstate) || getOrderType() == 5 || (mOrder.bookorder.currentstate == 23 && mOrder.bookorder.driver_comment_passenger == 1);
    }

    public DriverOrderListItemView(Context context) {
        super(context);
    }

    public DriverOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isShowAds() {
        return true;
    }

    @Override
    protected boolean isForDriver() {
        return true;
    }

    @Override
    protected void updateUserHead() {
        mImageViewUserHead.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mImageViewUserHead.updateWithPerson(mOrder.passenger);
    }

    @Override
    protected void updateUserName() {
        mTextViewUserName.setText("乘客:" + mOrder.passenger.name);
    }

    @Override
    protected void updateOrderStatus() {
        mTextViewOrderStatus.setText(mOrder.bookorder.statename);
    }

    @Override
    protected void updateDate() {
        super.updateDate();
        // Appends " / " to the date text the superclass just set, so super.updateDate() must run
        // first.
        String str = mTextViewDate.getText().toString() + " / ";
        mTextViewDate.setText(str);
    }

    @Override
    protected void updateColors() {
        if (needGray()) {
            mTextViewOrderStatus.setTextColor(getResources().getColor(R.color.e));
            mTextViewPrice.setTextColor(getResources().getColor(R.color.e));
        } else {
            mTextViewOrderStatus.setTextColor(getResources().getColor(R.color.a));
            mTextViewPrice.setTextColor(getResources().getColor(R.color.a));
        }
    }

    @Override
    protected boolean shouldShowAction() {
        // True for state 0 with matchstate 1, any state 1, or state 23 with
        // driver_comment_passenger 2; updateAction's accept branch checks state 0 or 1 without
        // matchstate.
        return (mOrder.bookorder.currentstate == 0 && mOrder.bookorder.matchstate == 1) || mOrder.bookorder.currentstate == 1 || (mOrder.bookorder.currentstate == 23 && mOrder.bookorder.driver_comment_passenger == 2);
    }

    @Override
    protected void updateAction() {
        // Any other state leaves the button's text and listener unchanged.
        if (mOrder.bookorder.currentstate == 0 || mOrder.bookorder.currentstate == 1) {
            mButtonAction.setText(R.string.adopt_immediately);
            mButtonAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onAcceptOrderAction();
                }
            });
        } else if (mOrder.bookorder.currentstate == 23 && mOrder.bookorder.driver_comment_passenger == 2) {
            mButtonAction.setText(R.string.comment_passenger);
            mButtonAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onAppraisePassenger();
                }
            });
        }
    }

    private void onAcceptOrderAction() {
        Intent intent = new Intent(getContext(), MapDetailActivity.class);
        intent.setAction("detail.map.order");
        // The whole order goes into the Intent, so its class must be Serializable or Parcelable.
        intent.putExtra("order", mOrder);
        intent.putExtra("role", 1);
        intent.putExtra("openFrom", "5");
        intent.putExtra("order_source", getOrderDetailSource().value());
        getContext().startActivity(intent);
    }

    private void onAppraisePassenger() {
        Intent intent = new Intent(getContext(), DriverCommentPassengerActivity.class);
        // Only the order id and passenger name are passed, not the whole order.
        intent.putExtra("orderId", mOrder.bookorder.id);
        intent.putExtra("name", mOrder.passenger.name);
        getContext().startActivity(intent);
    }

}
