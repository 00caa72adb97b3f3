/*
 * Lists a driver's commute orders, either for the trip to work or the trip home. launchForOnWork
 * and launchForOffWork pass the mode as the "WORK_MODE" extra, and onCreate reads it into
 * mWorkMode. The mode then picks the title, the request endpoint, the order of locations used for
 * distance values and the detail source. Pages come from OrderReqeustModel and rows are drawn by
 * OrderListAdapter with mBindViewListener. A city-not-open failure swaps the list container for an
 * error layout, and the next successful load shows the list again.
 */
package com.evnonix.newpage.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.event.AcceptedOrderEvent;
import com.evnonix.newpage.order.util.OrderRedPoint;
import com.evnonix.newpage.order.view.NewDriverOrderListItemView;
import com.evnonix.newpage.order.view.OrderItemView;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.utils.position.CityOpenUtil;

import java.util.List;

import rx.Observable;

public class RouteOrderActivity extends OrderListActivity {

    public static final String TAG = RouteOrderActivity.class.getSimpleName();

    public static int MODE_WORK_ON = 1;
    public static int MODE_WORK_OFF = 2;

    /**
     * Stays MODE_WORK_ON when the intent carries no "WORK_MODE" extra, since onCreate reads it
     * with that default.
     */
    private int mWorkMode = MODE_WORK_ON;
    public LinearLayout mLayoutContainer;
    public FrameLayout mLayoutError;
    public TextView mErrorMessage;

    /**
     * Runs on each row bind, so distances are recomputed every time a row is shown. The on-work
     * mode passes the home location then the company location; off-work passes them swapped. It
     * needs a logged-in account with a user.
     */
    private BaseListAdapter.OnBindViewListener<NewOrder> mBindViewListener = (position, view, order) -> {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (mWorkMode == MODE_WORK_ON) {
            order.handleDistanceValue(account.user.home_location, account.user.company_location);
        } else {
            order.handleDistanceValue(account.user.company_location,account.user.home_location);
        }
        // The cast holds because onCreateView in OrderListAdapter only ever creates
        // NewDriverOrderListItemView rows.
        NewDriverOrderListItemView itemView = (NewDriverOrderListItemView) view;
        itemView.setLocationTipShowType(OrderItemView.LocationTipShowType.DISTANCE);
        itemView.setOrder(order);
    };

    public static void launchForOffWork(Context context) {
        Intent intent = new Intent(context, RouteOrderActivity.class);
        intent.putExtra("WORK_MODE", MODE_WORK_OFF);
        context.startActivity(intent);
    }

    public static void launchForOnWork(Context context) {
        Intent intent = new Intent(context, RouteOrderActivity.class);
        intent.putExtra("WORK_MODE", MODE_WORK_ON);
        context.startActivity(intent);
    }

    @Override
    public Role getRole() {
        return Role.DRIVER;
    }

    /**
     * Otto subscriber. The screen closes only when getOrder finds an order for the event's user
     * id. A null event, or an id that getOrder does not match, leaves the screen open.
     */
    @Subscribe
    public void handleAcceptedOrderEvent(AcceptedOrderEvent event) {
        if (event != null) {
            NewOrder order = getOrder(event.userId);
            if (order != null) {
                finish();
            }
        }
    }

    @Override
    public boolean interceptModelDidLoadFailed(Throwable error) {
        // City-not-open errors always return false here. Any other error gets the base class
        // answer.
        return CityOpenUtil.isCityNotOpen(error) ? false : super.interceptModelDidLoadFailed(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is read before the title is chosen.
        mWorkMode = getIntent().getIntExtra("WORK_MODE", MODE_WORK_ON);
        setToolbar(ToolbarStyle.RETURN_TITLE, mWorkMode == MODE_WORK_ON ? getString(R.string.work_on_orders) : getString(R.string.work_off_orders));
        setContentView(R.layout.activity_order_route);
        // These views come from activity_order_route, so they can only be found after
        // setContentView.
        mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        mLayoutError = (FrameLayout) findViewById(R.id.layout_error);
        mErrorMessage = (TextView) findViewById(R.id.errorMessage);
        emptyTextViewUp.setText(getString(R.string.empty_work_order));
        emptyTextViewDown.setText(getString(R.string.see_nearby_order));
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
        getViewStateHandler().setContainerView(mLayoutContainer);
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        OrderListAdapter orderListAdapter = new OrderListAdapter(this);
        orderListAdapter.setBindViewListener(mBindViewListener);
        return orderListAdapter;
    }

    @Override
    protected IModel onCreateModel() {
        return new OrderReqeustModel();
    }

    /**
     * Marks the order read and refreshes the page model before opening details. The detail source
     * follows the work mode.
     */
    @Override
    protected void onItemClick(View view, int position, Object itemData) {
        NewOrder order = (NewOrder) itemData;
        OrderRedPoint.markOrderReaded(order);
        getPageModel().refresh();
        OrderDetailsActivity.launchForDriver(RouteOrderActivity.this, order,
                mWorkMode == MODE_WORK_ON ? OrderDetailSource.ORDERS_ONWORK : OrderDetailSource.ORDERS_OFFWORK);
    }

    /**
     * After the base handling, a city-not-open error hides the list container and shows the error
     * layout. The message text comes from CityOpenUtil.
     */
    @Override
    public void onModelDidFailed(IModel model, Throwable error) {
        super.onModelDidFailed(model, error);
        if (CityOpenUtil.isCityNotOpen(error)) {
            setSpecialViewVisibility(false);
            mErrorMessage.setText(CityOpenUtil.getHandledCityMessage(this, error.getMessage()));
        }
    }

    /**
     * Each successful load restores the list container and hides the error layout, undoing a
     * previous city-not-open state.
     */
    @Override
    public void onModelDidFinishLoad(IModel model) {
        super.onModelDidFinishLoad(model);
        setSpecialViewVisibility(true);
    }

    protected void setSpecialViewVisibility(boolean show) {
        if (show) {
            mLayoutContainer.setVisibility(View.VISIBLE);
            Log.d(TAG, "mLayoutError=" + mLayoutError);
            mLayoutError.setVisibility(View.GONE);
        } else {
            mLayoutContainer.setVisibility(View.GONE);
            mLayoutError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page model built with 20. Each request gets a body from createRequestParams using the last
     * id and mPageSize. The mode picks the on-work or off-work endpoint.
     */
    private class OrderReqeustModel extends LastIdPageRequestModel<NewOrder> {

        public OrderReqeustModel() {
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(long lastId, int pageSize) {
            OrderService orderService = AppProxy.getInstance().getApiRestAdapter().create(OrderService.class);
            JsonBody body = RouteOrderActivity.this.createRequestParams(lastId, mPageSize);
            return mWorkMode == MODE_WORK_ON ? orderService.getOnWorkOrders(body) : orderService.getOffWorkOrders(body);
        }

        /**
         * Calls batchHandleOrderOnClient on the whole result before returning its orders, so the
         * list receives orders already processed.
         */
        @Override
        protected List<NewOrder> objectsFromResponse(Object response) {
            OrderService.OrderResult orderResult = (OrderService.OrderResult) response;
            orderResult.batchHandleOrderOnClient();
            return orderResult.orders;
        }

        /**
         * Takes the pagination from the page field of the same response.
         */
        @Override
        protected LastIdPageResult paginationFromResponse(Object response) {
            OrderService.OrderResult orderResult = (OrderService.OrderResult) response;
            return orderResult.page;
        }

    }

    private class OrderListAdapter extends PageListAdapter {

        private OrderListAdapter(Context context) {
            super(context);
        }

        /**
         * Each row is a new NewDriverOrderListItemView that is allowed to show its red point.
         */
        @Override
        protected View onCreateView(int position, Object itemData, ViewGroup parent) {
            NewDriverOrderListItemView itemView = new NewDriverOrderListItemView(mContext);
            itemView.setAllowShowRedPoint(true);
            return itemView;
        }

    }
}
