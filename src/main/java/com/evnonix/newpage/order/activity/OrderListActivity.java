/*
 * Base for order list screens; it keeps the loaded page of orders in step with status pushes. From
 * resume until stop it registers itself with the status update manager, which uses getOrderIds and
 * getRole and calls onUpdate with new states. onUpdate copies changed codes and names into the
 * listed orders and refreshes the adapter once. It also stays registered on the event bus from
 * create to destroy and builds the list's empty view, whose two text views subclasses can fill.
 * Subclasses supply the role and build page requests with createRequestParams.
 */
package com.evnonix.newpage.order.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderStateBean;
import com.evnonix.model.Role;
import com.evnonix.newpage.order.manager.OrderStatusUpdateManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.http.JsonBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表页的父类
 */
public abstract class OrderListActivity extends BaseListViewActivity
        implements OrderStatusUpdateManager.OrderStatusObserver {

    private static final String TAG = OrderListActivity.class.getSimpleName();

    protected LayoutInflater mLayoutInflater;

    protected View emptyView;
    protected TextView emptyTextViewUp;
    protected TextView emptyTextViewDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutInflater = LayoutInflater.from(this);
        // Must run before setEmptyView, which receives the view inflated here.
        makeEmptyView();

        getViewStateHandler().setEmptyView(emptyView);
        mBus.register(this);
    }

    protected void makeEmptyView() {
        emptyView = mLayoutInflater.inflate(R.layout.view_default_page_empty_new, null);
        emptyTextViewUp = (TextView) emptyView.findViewById(R.id.text_empty_up);
        emptyTextViewDown = (TextView) emptyView.findViewById(R.id.text_empty_down);
    }

    @Override
    protected void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the details page, this always passes true, and it unregisters in onStop rather
        // than in onPause.
        OrderStatusUpdateManager.getInstance().addObserver(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OrderStatusUpdateManager.getInstance().removeObserver(this);
    }

    @Override
    public void onUpdate(List<OrderStateBean> bean) {
        //更新订单列表
        List<NewOrder> orders = getOrders();
        boolean updateSucceed = false;
        if (CollectionUtils.isNotEmpty(orders)) {
            // Compares every state with every order. A changed code updates both the code and the
            // name, and the adapter is notified once, only if at least one order changed.
            for (OrderStateBean state : bean) {
                for (NewOrder order : orders) {
                    if (order.id == state.id) {
                        if (order.orderStatus.current != state.orderStatus.current) {
                            order.orderStatus.current = state.orderStatus.current;
                            order.orderStatus.name = state.orderStatus.name;
                            updateSucceed = true;
                        }
                    }
                }
            }
        }
        if (updateSucceed) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 获取订单列表
     */
    public List<NewOrder> getOrders() {
        // Casts the model, so subclasses must use a PageRequestModel of orders.
        return ((PageRequestModel<NewOrder>) getModel()).getObjects();
    }

    /**
     * 获取订单列表里面的订单ID
     */
    @Override
    public List<Long> getOrderIds() {
        // Returns null rather than an empty list when no orders are loaded.
        List<Long> orderIds = null;
        List<NewOrder> orders = getOrders();
        if (CollectionUtils.isNotEmpty(orders)) {
            orderIds = new ArrayList<>();
            for (NewOrder order : orders) {
                orderIds.add(order.id);
            }
        }
        return orderIds;
    }

    /**
     * 订单列表获取其中的订单通过ID
     */
    public NewOrder getOrder(long orderId) {
        // Scans the list in order and returns the first order with the id, or null if none
        // matches.
        NewOrder targetOrder = null;
        List<NewOrder> orders = getOrders();
        if (CollectionUtils.isNotEmpty(orders)) {
            for (NewOrder order : orders) {
                if (order.id == orderId) {
                    targetOrder = order;
                    break;
                }
            }
        }
        return targetOrder;
    }

    @Override
    abstract public Role getRole();

    public JsonBody createRequestParams(long page, int role) {
        return createRequestParams(page, role, null, null);
    }

    public JsonBody createRequestParams(long page, int role,
            Location location, Location endLocation) {
        // Either location may be null, as the two-argument overload passes them.
        return buildHttpString(new OrderService.OrderListRequest(page, role, location, endLocation));
    }
}
