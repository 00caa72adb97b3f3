/*
 * Shows one type of order for a given role, taking both values from fragment arguments.
 * newInstance stores role and type in a Bundle, and onCreate copies them into fields before any
 * request is built. orderListResultObservable sends role 0 to the passenger endpoint and any other
 * role to the driver endpoint. handleResult creates or updates the adapter and advances page.
 * handleLoadMore appends a page and turns further loading off when that page is short. Refresh
 * results are ignored.
 */
package com.evnonix.order.fragment;

import android.os.Bundle;

import com.evnonix.order.OrderDetailSource;
import com.evnonix.service.OrderService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;

import java.util.Map;

import rx.Observable;

public class OrderTypeListFragment extends OrderBaseListFragment<OrderService.OrderListResult> {

    /**
     * Keeps role and type in the arguments Bundle so that onCreate can read them back when the
     * fragment is recreated.
     */
    public static OrderTypeListFragment newInstance(int role, int type) {
        OrderTypeListFragment fragment = new OrderTypeListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("role", role);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Stays 0 (passenger) when there are no arguments, because onCreate then assigns nothing.
     */
    private int role;
    private int type;

    @Override
    protected OrderDetailSource getOrderDetailSource() {
        return OrderDetailSource.ORDERS_WORK;
    }

    @Override
    protected int getRole() {
        return role;
    }

    @Override
    protected void handleLoadMore(OrderService.OrderListResult result) {
        orderListAdapter.addData(result.orders);
        // The page size decides whether to keep loading: with pageCount 10, a size of 7 turns
        // loading off and a size of 10 keeps it on.
        if (result.size < pageCount) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * Left empty, so a refresh does not change the list that is shown.
     */
    @Override
    protected void handleRefreshResult(OrderService.OrderListResult result) {

    }

    @Override
    protected void handleResult(OrderService.OrderListResult result) {
        if (CollectionUtils.isEmpty(result.orders)) {
            viewLoadSuccessEmpty();
        } else {
            viewLoadSuccessNotEmpty();
        }

        Map<Long, Integer> map;
        if (role == 0) {
            map = passengerTipsController.getUnreadCounts();
        } else {
            map = driverTipsController.getUnreadCounts();
        }

        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(result.orders, map);
            listView.setAdapter(orderListAdapter);
        } else {
            orderListAdapter.updateOrders(result.orders);
            orderListAdapter.updateUnreadCount(map);
        }

        page++;

        // The first load compares total rather than size. With total 4 and pageCount 10, loading
        // is turned off; when total is at least pageCount, the pull-load setting is left
        // unchanged.
        if (result.total < pageCount) {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            role = getArguments().getInt("role");
            type = getArguments().getInt("type");
        }
    }

    @Override
    protected Observable<OrderService.OrderListResult> orderListResultObservable() {
        if (role == 0) {
            return orderService.passengerOrderList(type, page, pageCount);
        } else {
            return orderService.driverOrderList(type, page, pageCount);
        }
    }

    @Override
    protected void viewEmptyClick() {
        super.viewEmptyClick();
        // Only for a non-driver role who is not logged in and type 4, and only after the base
        // handling, does the empty text get replaced.
        if (role != 1 && !AppUtils.isLogin() && type == 4) {
            emptyTv.setText("\n您还没有消费哦");
        }
    }
}
