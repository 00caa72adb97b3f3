/*
 * Shows the passenger's trip orders as a list with both pull directions enabled and keeps each
 * row's status current. Pages come from OrderReqeustModel, twenty orders per request keyed by the
 * last loaded id. OrderListAdapter renders every row as a NewPassengerOrderListItemView filled
 * through mBindViewListener. Status changes arrive through onUpdate or bus events; both edit the
 * loaded NewOrder objects in place and refresh the adapter. onUpdate also fetches full details
 * when an order leaves status 1, and a BookedOrderEvent reloads the whole list.
 */
package com.evnonix.newpage.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.LastIdPageRequestModel;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderStateBean;
import com.evnonix.model.Role;
import com.evnonix.newpage.order.event.BookedOrderEvent;
import com.evnonix.newpage.order.event.OrderStateChangedEvent;
import com.evnonix.newpage.order.view.NewPassengerOrderListItemView;
import com.evnonix.utils.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TripOrderActivity extends OrderListActivity {

    private static final String TAG = TripOrderActivity.class.getSimpleName();
    /**
     * The cast holds because OrderListAdapter.onCreateView only creates
     * NewPassengerOrderListItemView rows.
     */
    private BaseListAdapter.OnBindViewListener<NewOrder> mBindViewListener = (position, view, data)
            -> ((NewPassengerOrderListItemView) view).setOrder(data);

    public static void launch(Context context) {
        context.startActivity(new Intent(context, TripOrderActivity.class));
    }

    /**
     * Fetches one order's passenger-role details and copies status, people, locations, valuation
     * and use time onto every loaded order with the same id. Results are observed on the main
     * thread, so the list edit and notifyDataSetChanged run on the UI thread. On failure only the
     * error is logged and the list is left unchanged.
     */
    private void updateOrderDetail(long orderId) {
        OrderService.OrderDetailsRequest params = new OrderService.OrderDetailsRequest(orderId, Role.PASSENGER);
        addSubscription(AppProxy.getInstance().restAdapter().create(OrderService.class)
                .getOrderDetails(buildHttpString(params)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderDetailBean -> {
                            // Applied to the response before any field is copied, so the rows
                            // receive the processed values.
                            orderDetailBean.handleOrderOnClient();
                            // 更新司机信息、乘客信息、费用信息、使用时间、起终点
                            List<NewOrder> orders = getOrders();
                            // Stays false when the list is empty or no loaded order has the
                            // fetched id, so nothing is redrawn.
                            boolean modified = false;
                            if (CollectionUtils.isNotEmpty(orders)) {
                                for (NewOrder order : orders) {
                                    if (orderDetailBean.id == order.id) {
                                        // Whole objects are reassigned, so the row now holds the
                                        // same instances as the response rather than its own.
                                        order.orderStatus = orderDetailBean.orderStatus;
                                        order.passenger = orderDetailBean.passenger;
                                        order.driver = orderDetailBean.driver;
                                        order.deptLocation = orderDetailBean.deptLocation;
                                        order.destLocation = orderDetailBean.destLocation;
                                        order.valuation = orderDetailBean.valuation;
                                        order.useTime = orderDetailBean.useTime;

                                        modified = true;
                                    }
                                }
                            }

                            if (modified) {
                                getAdapter().notifyDataSetChanged();
                            }
                        },
                        throwable -> Log.e(TAG, throwable.toString())));
    }

    @Subscribe
    public void bookedOrderEvent(BookedOrderEvent bookedOrderEvent) {
        // A newly booked order is not merged into the list; the inherited reload() fetches the
        // list again.
        reload();
    }

    @Override
    public Role getRole() {
        return Role.PASSENGER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, getString(R.string.trip_orders));
        setContentView(R.layout.activity_order_trip);
        emptyTextViewUp.setText(getString(R.string.empty_no_data));
        // Pulling up loads the next page and pulling down refreshes.
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        OrderListAdapter adapter = new OrderListAdapter(this);
        adapter.setBindViewListener(mBindViewListener);
        return adapter;
    }

    @Override
    protected IModel onCreateModel() {
        return new OrderReqeustModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onItemClick(View view, int position, Object data) {
        // The row's data is the NewOrder loaded by the model, so it is passed straight to the
        // passenger details screen.
        OrderDetailsActivity.launchForPassenger(this, (NewOrder) data);
    }

    /**
     * 更新订单状态
     */
    @Override
    public void onUpdate(List<OrderStateBean> orderStateBeans) {
        // Matches each incoming state against every loaded order by id; nothing happens when the
        // list is empty. Example: a loaded order 7 at status 1 and an incoming state for 7 at
        // status 4 start a detail fetch for 7. The row's status then becomes 4 at once and the
        // adapter refreshes, and the fetched details overwrite the row later when they arrive.
        List<NewOrder> orders = getOrders();
        boolean modified = false;
        if (CollectionUtils.isNotEmpty(orders)) {
            for (OrderStateBean orderState : orderStateBeans) {
                for (NewOrder order : orders) {
                    if (order.id == orderState.id) {
                        if (order.orderStatus.current != orderState.orderStatus.current) {
                            // Tested before the assignment below, so it checks the old status; the
                            // fetch is asynchronous and its result lands after this method
                            // returns.
                            if (order.orderStatus.current == 1) {
                                updateOrderDetail(order.id);
                            }
                            // Code and name are copied into the existing status object instead of
                            // replacing it.
                            order.orderStatus.current = orderState.orderStatus.current;
                            order.orderStatus.name = orderState.orderStatus.name;
                            modified = true;
                        }
                    }
                }
            }
        }

        // One refresh covers any number of changed rows.
        if (modified) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 更新订单状态
     */
    @Subscribe
    public void orderStateChangedEvent(OrderStateChangedEvent orderStateChangedEvent) {
        // Events without a status are dropped.
        if (orderStateChangedEvent != null && orderStateChangedEvent.orderStatus != null) {
            NewOrder order = getOrder(orderStateChangedEvent.orderId);
            // An unknown order id or an unchanged status is ignored, and unlike onUpdate a change
            // here never starts a detail fetch.
            if (order != null && order.orderStatus.current != orderStateChangedEvent.orderStatus.current) {
                order.orderStatus.current = orderStateChangedEvent.orderStatus.current;
                order.orderStatus.name = orderStateChangedEvent.orderStatus.name;

                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates a NewPassengerOrderListItemView for every position, whatever the data, which is what
     * the cast in mBindViewListener relies on.
     */
    private class OrderListAdapter extends PageListAdapter {

        private OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Object data, ViewGroup parent) {
            return new NewPassengerOrderListItemView(mContext);
        }
    }

    /**
     * Pages trip orders by last id in steps of twenty; each response must be an
     * OrderService.OrderResult, which both extractors cast to.
     */
    private class OrderReqeustModel extends LastIdPageRequestModel<NewOrder> {

        public OrderReqeustModel() {
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(long lastId, int pageSize) {
            // The activity builds the request parameters from the last id and page size.
            return AppProxy.getInstance().getApiRestAdapter().create(OrderService.class)
                    .getTripOrders(TripOrderActivity.this.createRequestParams(lastId, pageSize));
        }

        @Override
        protected List<NewOrder> objectsFromResponse(Object response) {
            OrderService.OrderResult orderResult = (OrderService.OrderResult) response;
            // Runs on the whole batch before the orders are handed to the list.
            orderResult.batchHandleOrderOnClient();
            return orderResult.orders;
        }

        @Override
        protected LastIdPageResult paginationFromResponse(Object response) {
            OrderService.OrderResult orderResult = (OrderService.OrderResult) response;
            return orderResult.page;
        }
    }
}
