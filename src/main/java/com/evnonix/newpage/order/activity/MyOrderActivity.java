/*
 * Lists the driver's own orders in a paged, pull-to-refresh list built on OrderListActivity.
 * OrderRequestModel fetches each page of 20 from OrderService.getMyOrders. OrderListAdapter
 * creates compact NewDriverOrderListItemView rows, which mBindViewListener fills. Tapping a row
 * opens that order's details for the driver, and an OrderStateChangedEvent from the Otto bus
 * updates a listed order's status in place.
 */
package com.evnonix.newpage.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.Role;
import com.evnonix.newpage.order.event.OrderStateChangedEvent;
import com.evnonix.newpage.order.view.NewDriverOrderListItemView;

import java.util.List;

import rx.Observable;

public class MyOrderActivity extends OrderListActivity {

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, MyOrderActivity.class));
    }

    /**
     * Casts the row view, so it only fits rows created by OrderListAdapter.onCreateView.
     */
    private BaseListAdapter.OnBindViewListener<NewOrder> mBindViewListener = (position, v, targetData) -> {
        NewDriverOrderListItemView view = (NewDriverOrderListItemView) v;
        view.setOrder(targetData);
    };

    @Override
    protected PageListAdapter onCreateAdapter() {
        OrderListAdapter adapter = new OrderListAdapter(this);
        adapter.setBindViewListener(mBindViewListener);
        return adapter;
    }

    @Override
    protected IModel onCreateModel() {
        return new OrderRequestModel();
    }

    @Override
    public Role getRole() {
        return Role.DRIVER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, getString(R.string.my_orders));
        setContentView(R.layout.activity_order_my);


        // emptyTextViewUp comes from the base activity and is set once the content view is in
        // place; pull to load more and pull to refresh are both turned on.
        emptyTextViewUp.setText(getString(R.string.empty_no_data));
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        // The list holds NewOrder items, so this cast matches the adapter's data. The details
        // screen gets OrderDetailSource.EMPTY as its source.
        NewOrder clickedOrder = (NewOrder) item;
        OrderDetailsActivity.launchForDriver(this, clickedOrder, OrderDetailSource.EMPTY);
    }


    /**
     * Ignores null events, events without a status and orders not in the list. When the current
     * status differs, it copies both the status code and its name and redraws the list, so an
     * unchanged status causes no redraw.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void orderStateChangedEvent(OrderStateChangedEvent event) {

        if (event == null || event.orderStatus == null) return;

        NewOrder order = getOrder(event.orderId);
        if (order == null) {
            return;
        }

        if (order.orderStatus.current != event.orderStatus.current) {
            order.orderStatus.current = event.orderStatus.current;
            order.orderStatus.name = event.orderStatus.name;
            getAdapter().notifyDataSetChanged();
        }
    }


    private class OrderRequestModel extends LastIdPageRequestModel<NewOrder> {

        public OrderRequestModel() {
            // 20 is the page size passed to the base model.
            super(20);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Observable createPageLoadRequest(long value, final int pageSize) {
            // Builds the parameters with the activity's createRequestParams from value and the
            // model's mPageSize, and returns the getMyOrders call as an rx Observable for the base
            // model to run.
            return AppProxy.getInstance().getApiRestAdapter().create(OrderService.class).getMyOrders(MyOrderActivity.this.createRequestParams(value, mPageSize));
        }

        @Override
        protected LastIdPageResult paginationFromResponse(Object response) {
            // Treats the response as an OrderService.OrderResult; its page field supplies the
            // paging state.
            OrderService.OrderResult result = (OrderService.OrderResult) response;
            return result.page;
        }

        @Override
        protected List<NewOrder> objectsFromResponse(Object response) {
            OrderService.OrderResult orderResult = (OrderService.OrderResult) response;
            // Runs batchHandleOrderOnClient on the result before handing its orders to the list.
            orderResult.batchHandleOrderOnClient();
            return orderResult.orders;
        }

    }

    private class OrderListAdapter extends PageListAdapter {

        private OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Object itemData, ViewGroup parent) {
            NewDriverOrderListItemView view = new NewDriverOrderListItemView(mContext);
            // Rows use the non-large display mode.
            view.setShowLargeMode(false);
            return view;
        }

    }

}
