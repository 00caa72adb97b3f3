/*
 * Shows the driver's list of orders to go on now, filtered by the user's last known location, by
 * filling in the hooks of OrderBaseListFragment. orderListResultObservable builds each request
 * from the shared page and pageCount fields and the last location. handleResult handles a full
 * load: it shows the empty or non-empty state, creates or updates the adapter with driver unread
 * counts, advances page and sets pull-load from has_more. handleLoadMore appends a page and
 * handleRefreshResult replaces the list. A tapped order opens either a map screen or a dispatch
 * screen, depending on its state.
 */
package com.evnonix.order.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evnonix.utils.position.GeoLocation;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.service.OrderService;
import com.evnonix.utils.CollectionUtils;

import java.util.Map;

import rx.Observable;

public class OrderAtOnceGoFragment extends OrderBaseListFragment<OrderService.OrderListResult> implements
        AdapterView.OnItemClickListener {

    /**
     * Takes no arguments because role and source are fixed by the overrides below, so no Bundle is
     * set.
     */
    public static OrderAtOnceGoFragment newInstance() {
        OrderAtOnceGoFragment fragment = new OrderAtOnceGoFragment();

        return fragment;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected OrderDetailSource getOrderDetailSource() {
        return OrderDetailSource.ORDERS_GONOW;
    }

    @Override
    protected int getRole() {
        // Fixed at 1, so handleResult always reads the driver unread counts, and the click intents
        // also send role 1.
        return 1;
    }

    @Override
    protected void handleLoadMore(OrderService.OrderListResult result) {
        // An empty page appends nothing and leaves the pull-load setting unchanged, so its
        // has_more value is ignored.
        if (!CollectionUtils.isEmpty(result.orders)) {
            orderListAdapter.addData(result.orders);
            listView.setPullLoadEnable(result.has_more);
        }
    }

    @Override
    protected void handleRefreshResult(OrderService.OrderListResult result) {
        // An empty refresh keeps the current list on screen rather than clearing it.
        if (!CollectionUtils.isEmpty(result.orders)) {
            orderListAdapter.updateOrders(result.orders);
        }
    }

    @Override
    protected void handleResult(OrderService.OrderListResult result) {
        if (CollectionUtils.isEmpty(result.orders)) {
            viewLoadSuccessEmpty();
        } else {
            viewLoadSuccessNotEmpty();
            listView.setOnItemClickListener(this);
        }

        Map<Long, Integer> map;
        // getRole always returns 1 here, so this always takes the driver branch.
        if (getRole() == 0) {
            map = passengerTipsController.getUnreadCounts();
        } else {
            map = driverTipsController.getUnreadCounts();
        }

        // The adapter is created on the first result and then reused, with both its orders and its
        // unread counts replaced.
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(result.orders, map);
            listView.setAdapter(orderListAdapter);
        } else {
            orderListAdapter.updateOrders(result.orders);
            orderListAdapter.updateUnreadCount(map);
        }

        // page is advanced here; handleLoadMore in this class does not change it.
        page++;

        listView.setPullLoadEnable(result.has_more);
        listView.setLoadMoreViewVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the order up by the row id cast to int, not by position.
        Order order = orderListAdapter.getItem((int) id);
        // A state below 4 (for example 3) opens the map with the whole order; 4 or above opens the
        // dispatch screen with only the order id.
        if (order.bookorder.currentstate < 4) {
            // 显示在订单地图界面
            Intent intent = new Intent(getActivity(), MapDetailActivity.class);
            intent.setAction("detail.map.order");
            intent.putExtra("order", order);
            intent.putExtra("role", 1);
            // This list sends openFrom "6", while the temporary order list sends "5".
            intent.putExtra("openFrom", "6");
            intent.putExtra("order_source", getOrderDetailSource().value());
            startActivity(intent);
        } else {
            // 历史订单显示在订单详情界面
            Intent intent = new Intent(getActivity(), OrderDispatchActivity.class);
            intent.putExtra("role", 1);
            intent.putExtra("id", order.bookorder.id);
            startActivity(intent);
        }
    }

    @Override
    protected Observable<OrderService.OrderListResult> orderListResultObservable() {
        GeoLocation bdlocation = UserLocationManager.getInstance().getLastLocation();
        // With no last location, the request is sent with 0.0 for both longitude and latitude.
        if (bdlocation != null) {
            return orderService.getGonowList(page, pageCount, bdlocation.longitude, bdlocation.latitude);
        } else {
            return orderService.getGonowList(page, pageCount, 0.0, 0.0);
        }
    }
}
