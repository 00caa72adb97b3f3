package com.evnonix.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.model.AdBean;
import com.evnonix.model.Order;
import com.evnonix.model.Person;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.order.event.ConfirmTakeCarEvent;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.Map;

/**
 * One row of the old order lists: the other side's head and name, the order state, the use time,
 * the price, the route, the unread chat count and an action button. This class draws a passenger's
 * row (view_passenger_order_list_item); DriverOrderListItemView overrides the hooks for a driver's
 * (view_driver_order_list_item). Both layouts have the row class itself as their root.
 */
public class OrderListItemView extends LinearLayout {

    protected Order mOrder;

    protected RoundUserHeadView mImageViewUserHead;
    protected TextView mTextViewUserName;
    protected TextView mTextViewOrderStatus;
    protected TextView mTextViewDate;
    protected TextView mTextViewPrice;
    protected TextView mTextViewStart;
    protected TextView mTextViewEnd;
    protected TextView mTextViewUnreadCount;
    protected Button mButtonAction;
    protected View mLayoutAd;
    protected ImageView mImageViewAdIcon;
    protected TextView mTextViewAd;

    private Bus mBus;
    private Map<Long, Integer> mCountMap;
    private int mOrderType;
    private OrderDetailSource mOrderDetailSource = OrderDetailSource.OTHER;

    public OrderListItemView(Context context) {
        super(context);
    }

    public OrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageViewUserHead = (RoundUserHeadView) findViewById(R.id.order_item_user_head);
        mTextViewUserName = (TextView) findViewById(R.id.order_item_user_name);
        mTextViewOrderStatus = (TextView) findViewById(R.id.order_item_status);
        mTextViewDate = (TextView) findViewById(R.id.order_item_date);
        mTextViewPrice = (TextView) findViewById(R.id.order_item_price);
        mTextViewStart = (TextView) findViewById(R.id.order_item_start);
        mTextViewEnd = (TextView) findViewById(R.id.order_item_end);
        mTextViewUnreadCount = (TextView) findViewById(R.id.order_item_unread_count);
        mButtonAction = (Button) findViewById(R.id.order_item_action);
        mLayoutAd = findViewById(R.id.order_item_ad);
        mImageViewAdIcon = (ImageView) findViewById(R.id.order_item_ad_icon);
        mTextViewAd = (TextView) findViewById(R.id.order_item_ad_text);
    }

    public void setBus(Bus bus) {
        mBus = bus;
    }

    /**
     * Unread chat messages per bookorder id, as the tips controllers count them.
     */
    public void setCountMap(Map<Long, Integer> countMap) {
        mCountMap = countMap;
    }

    /**
     * The list kind the row belongs to; 5 marks a missed (invalid) order.
     */
    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    public int getOrderType() {
        return mOrderType;
    }

    /**
     * Read when an action opens the order, so it may be set after updateOrder.
     */
    public void setOrderDetailSource(OrderDetailSource orderDetailSource) {
        mOrderDetailSource = orderDetailSource;
    }

    public OrderDetailSource getOrderDetailSource() {
        return mOrderDetailSource;
    }

    public void updateOrder(Order order) {
        mOrder = order;
        updateUserHead();
        updateUserName();
        updateOrderStatus();
        updateDate();
        updatePrice();
        updateRoute();
        updateUnreadCount();
        updateAds();
        updateColors();
        if (shouldShowAction()) {
            mButtonAction.setVisibility(View.VISIBLE);
            updateAction();
        } else {
            mButtonAction.setVisibility(View.GONE);
            mButtonAction.setOnClickListener(null);
        }
    }

    /** Whether the order's ad line (its first AdBean) is shown. */
    protected boolean isShowAds() {
        return false;
    }

    /** Whether the row is seen by the driver, who faces the passenger. */
    protected boolean isForDriver() {
        return false;
    }

    /** The other side of the order: the passenger for a driver, else the driver (null until taken). */
    protected Person getOtherPerson() {
        return isForDriver() ? mOrder.passenger : mOrder.driver;
    }

    protected void updateUserHead() {
        Person person = getOtherPerson();
        if (person != null) {
            mImageViewUserHead.setVisibility(View.VISIBLE);
            mImageViewUserHead.updateWithPerson(person);
        } else {
            mImageViewUserHead.setVisibility(View.INVISIBLE);
        }
    }

    protected void updateUserName() {
        Person person = getOtherPerson();
        mTextViewUserName.setText(person == null ? "" : "车主:" + person.name);
    }

    protected void updateOrderStatus() {
        mTextViewOrderStatus.setText(mOrder.bookorder.statename);
    }

    protected void updateDate() {
        mTextViewDate.setText(TimeUtils.formatTime(mOrder.bookorder.usetime));
    }

    protected void updatePrice() {
        mTextViewPrice.setText(PriceFormatter.format(mOrder.bookorder.show_totalprice) + "元");
    }

    protected void updateRoute() {
        mTextViewStart.setText(mOrder.bookorder.startname);
        mTextViewEnd.setText(mOrder.bookorder.endname);
    }

    protected void updateUnreadCount() {
        Integer count = mCountMap == null ? null : mCountMap.get(mOrder.bookorder.id);
        if (count != null && count > 0) {
            mTextViewUnreadCount.setText(String.valueOf(count));
            mTextViewUnreadCount.setVisibility(View.VISIBLE);
        } else {
            mTextViewUnreadCount.setVisibility(View.GONE);
        }
    }

    protected void updateAds() {
        if (!isShowAds() || CollectionUtils.isEmpty(mOrder.ad) || mOrder.ad.get(0) == null) {
            mLayoutAd.setVisibility(View.GONE);
            return;
        }
        AdBean ad = mOrder.ad.get(0);
        if (!StringUtils.isEmpty(ad.icon)) {
            mImageViewAdIcon.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(ad.icon).into(mImageViewAdIcon);
        } else {
            mImageViewAdIcon.setVisibility(View.GONE);
        }
        mTextViewAd.setText(ad.content);
        mLayoutAd.setVisibility(View.VISIBLE);
    }

    protected void updateColors() {
        mTextViewOrderStatus.setTextColor(getResources().getColor(R.color.a));
        mTextViewPrice.setTextColor(getResources().getColor(R.color.a));
    }

    /**
     * A passenger confirms getting in once the driver is on the way (20) or the time has come
     * (21, 22), and rates the driver after a finished ride not yet rated (23, comment 2).
     */
    protected boolean shouldShowAction() {
        int state = mOrder.bookorder.currentstate;
        return state == 20 || state == 21 || state == 22 || (state == 23 && mOrder.bookorder.comment == 2);
    }

    protected void updateAction() {
        if (mOrder.bookorder.currentstate == 23) {
            mButtonAction.setText("评价车主");
            mButtonAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getContext().startActivity(CommentActivity.launchCommentFromPush(getContext(), mOrder.bookorder.id));
                }
            });
        } else {
            // The list fragment holding this order answers the event with its confirm dialog.
            mButtonAction.setText("确认上车");
            mButtonAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mBus != null) {
                        mBus.post(new ConfirmTakeCarEvent(mOrder));
                    }
                }
            });
        }
    }
}
