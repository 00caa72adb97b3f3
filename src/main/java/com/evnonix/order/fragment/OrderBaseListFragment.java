/*
 * Base fragment for a paged order list that loads only after a device location is known and shows
 * loading, empty, list or location-failure states. The view lifecycle first shows loading, and
 * every resume reloads through updateOrderList. If no last location exists, that method starts a
 * location request, and the listener retries the load once a location arrives. The fields page,
 * pageCount and isChanged are shared by full reload, pull-to-refresh and load-more, and subclasses
 * supply the request and result handlers. While started, the fragment receives bus events that
 * reload the list, confirm a ride or refresh unread counts in the adapter.
 */
package com.evnonix.order.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.utils.position.GeoLocation;
import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.TipsController;
import com.evnonix.TipsController.TipsChangedEvent;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Order;
import com.evnonix.order.LocationFailedDialogFactory;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.order.event.ConfirmTakeCarEvent;
import com.evnonix.order.view.OrderListItemView;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.OrderService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.view.RefreshListView;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * T is the result type of one list request, produced by orderListResultObservable and passed to
 * the three handle methods.
 */
public abstract class OrderBaseListFragment<T> extends TTBaseFragment
        implements RefreshListView.IRefreshListViewListener {
    protected OrderService orderService;
    protected BookOrderService bookOrderService;
    protected TipsController driverTipsController;
    protected TipsController passengerTipsController;
    protected OrderListAdapter orderListAdapter;
    /**
     * page is the next page to request and starts at 1; only successful refresh and load-more
     * increment it here.
     */
    protected int page = 1;
    /**
     * pageCount is the page size, 10 by default, and is enlarged only during a reload started
     * while page is above 1.
     */
    protected int pageCount = 10;
    /**
     * isChanged is true only between changePageCount and the next resetPageCount.
     */
    protected boolean isChanged = false;

    protected RefreshListView listView;
    protected TextView emptyTv;
    protected ProgressBar progressBar;


    /**
     * Depends on restAdapter from the base class, and runs in onCreate so both services exist
     * before the first request in onResume.
     */
    protected void initArguments() {
        orderService = restAdapter.create(OrderService.class);
        bookOrderService = restAdapter.create(BookOrderService.class);

        driverTipsController = AppContainer.getInstance().getDriverTipsController();
        passengerTipsController = AppContainer.getInstance().getPassengerTipsController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_type_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before setListConfig and viewLoading use them.
        initViews(view);
        setListConfig();
        viewLoading();
    }

    protected void initViews(View view) {
        listView = (RefreshListView) get(view, R.id.list);
        emptyTv = (TextView) get(view, R.id.list_empty);
        progressBar = (ProgressBar) get(view, R.id.list_loading);
    }

    protected void setListConfig() {
        listView.setPullLoadEnable(true);
        // Pull-to-refresh stays off unless a subclass overrides canRefresh, while load-more is
        // always enabled.
        listView.setPullRefreshEnable(canRefresh());
        listView.setLoadMoreViewVisible(true);
        listView.setRefreshListViewListener(this);
    }

    protected boolean canRefresh() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus subscribers below get events only between onStart and onStop.
        bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list from page 1.
        updateOrderList();
    }

    @Override
    public void onStop() {
        bus.unregister(this);

        super.onStop();
        // Drops any pending location listener so a late fix cannot start a reload after the
        // fragment stops.
        removeLocationListener();
    }

    private UserLocationManager.LocationListener mLocationListener = null;

    /**
     * Removes the previous listener first, so at most one is registered, then shows the loading
     * state while locating.
     */
    private void reLocation() {
        removeLocationListener();
        viewLoading();
        UserLocationManager.getInstance().startLocate();
        mLocationListener = new LocationListener();
        UserLocationManager.getInstance().addLocationListener(mLocationListener);
    }

    private void removeLocationListener() {
        if (mLocationListener != null) {
            UserLocationManager.getInstance().removeLocationListener(mLocationListener);
            mLocationListener = null;
        }
    }

    private class LocationListener implements UserLocationManager.LocationListener {

        @Override
        public void onLocation(GeoLocation location) {
            // A null location counts as a failure and the listener stays registered, so a later
            // fix can still reload; only a real location removes it.
            if (location != null) {
                removeLocationListener();
                updateOrderList();
            } else {
                showLocationFailed();
            }
        }

        @Override
        public void onFailed() {
            showLocationFailed();
        }
    }

    protected abstract OrderDetailSource getOrderDetailSource();

    protected Observable<Order> confirmOrder(long orderid) {
        return bookOrderService.confirmOrder(orderid);
    }

    /**
     * Example: with page 3, changePageCount sets pageCount to 30, then page is set to 1, so one
     * request covers what was loaded. Afterwards resetPageCount sets page to 4 and pageCount back
     * to 10.
     */
    protected void updateOrderList() {
        try {
            if (UserLocationManager.getInstance().getLastLocation() == null) {
                reLocation();
            } else {
                // Must run before page is reset, because changePageCount reads page.
                if (page != 1) {
                    changePageCount();
                }

                page = 1;

                asyncRequest(() -> needLogin(() -> orderListResultObservable())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            handleResult(result);
                            // resetPageCount runs on both success and failure, so an enlarged
                            // pageCount never outlives the request.
                            resetPageCount();
                        }, throwable -> {
                            resetPageCount();
                            if (throwable instanceof HttpIssueException) {
                                // Only error code 6 carrying exactly this message sends the user
                                // to LoginActivity after a long toast; other HTTP errors go to
                                // showToast.
                                if (((HttpIssueException) throwable).code == 6 && ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                                    toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                } else {
                                    showToast(throwable);
                                }
                            } else {
                                showToast(throwable);
                            }
                        }));
            }
        } catch (Exception e) {
            // failures while starting the update are ignored
        }
    }

    /**
     * Multiplies by the default size of 10, so every loaded page is fetched again in one request.
     */
    protected void changePageCount() {
        pageCount = page * 10;
        isChanged = true;
    }

    protected void resetPageCount() {
        if (isChanged) {
            // Restores paging after a deep reload. Example: pageCount 30 gives page 30 / 10 + 1 =
            // 4, and pageCount goes back to 10. It only acts when changePageCount ran first, so
            // after a plain reload page stays where handleResult moved it.
            page = pageCount / 10 + 1;
            pageCount = 10;

            isChanged = false;
        }
    }

    /**
     * Used by all three loads; its result goes to handleResult for a reload, to
     * handleRefreshResult for pull-to-refresh and to handleLoadMore for paging.
     */
    protected abstract Observable<T> orderListResultObservable();

    protected abstract void handleResult(T res);

    protected abstract void handleRefreshResult(T res);

    protected abstract void handleLoadMore(T res);

    /**
     * 0 selects passenger unread counts and the passenger row layout, and 1 selects the driver row
     * layout.
     */
    protected abstract int getRole();

    /**
     * Replaces any retry listener set by showLocationFailed with a no-op, so tapping the empty
     * text no longer starts locating.
     */
    protected void viewEmptyClick() {
        // swallow clicks on the empty view
        emptyTv.setOnClickListener(v -> {

        });
    }

    protected void viewLoading() {
        listView.setVisibility(View.GONE);
        emptyTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three views, leaving the area blank.
     */
    protected void viewLoadFailed() {
        listView.setVisibility(View.GONE);
        emptyTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    protected void viewLoadSuccessEmpty() {
        listView.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyTv.setText(getString(R.string.order_list_empty));
        viewEmptyClick();
    }

    protected void viewLoadSuccessNotEmpty() {
        listView.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Turns the empty text into a retry button that calls reLocation and also opens the
     * location-failed dialog.
     */
    protected void showLocationFailed() {
        listView.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyTv.setText("获取位置信息失败，点击重试");
        emptyTv.setOnClickListener(v -> {
            reLocation();
        });
        LocationFailedDialogFactory.showLocationFailedDialog(getActivity());
    }

    @Override
    public void onRefresh() {
        // Page is reset before the request and becomes 2 after success, so the next load-more asks
        // for the second page. Unlike the other loads, this request is not wrapped in needLogin.
        page = 1;
        listView.startRefresh();
        asyncRequest(() -> orderListResultObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    listView.stopRefresh();
                    page++;
                    handleRefreshResult(result);
                }, throwable -> {
                    listView.stopRefresh();
                    showToast(throwable);
                }));
    }

    @Override
    public void onLoadMore() {
        listView.startLoadMore();

        asyncRequest(() -> needLogin(() -> orderListResultObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    listView.stopLoadMore();
                    // Page advances only on success, so a failed load-more retries the same page.
                    page++;
                    handleLoadMore(result);
                }, throwable -> {
                    // Stops the footer and keeps the already loaded list visible.
                    listView.stopLoadMore();
                    if (throwable instanceof HttpIssueException) {
                        if (((HttpIssueException) throwable).code == 6 && ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            // Here other HTTP errors use a short toast from ErrorMessages instead
                            // of showToast.
                            toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(throwable);
                    }

                }));
    }

    @Subscribe
    public void orderStateChanged(OrderStateChangeMessage msg) {
        // Any order state push reloads the whole list.
        updateOrderList();
    }

    /**
     * Compares by reference, so only the same Order instance the adapter holds matches. A missing
     * or empty adapter gives false.
     */
    protected boolean isExistInCurrentList(Order order) {
        if (orderListAdapter == null || orderListAdapter.getCount() == 0) {
            return false;
        }
        for (int i = 0; i < orderListAdapter.getCount(); i++) {
            if (orderListAdapter.getItem(i) == order) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onConfirmTakeCarEvent(ConfirmTakeCarEvent event) {
        // The confirmation dialog appears only in the fragment whose list holds that order.
        if (isExistInCurrentList(event.getOrder())) {
            alertConfirmTakeCar(event.getOrder());
        }
    }

    protected void alertConfirmTakeCar(Order order) {
        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.show();
        // The layout is set on the window after show(), and the buttons are looked up from that
        // window.
        builder.getWindow().setContentView(R.layout.dialog_confirm_take);
        builder.getWindow().findViewById(R.id.left_cancel_btn)
                .setOnClickListener(v -> builder.dismiss());
        builder.getWindow().findViewById(R.id.right_cancel_btn)
                .setOnClickListener(v -> {
                    builder.dismiss();
                    performConfirmTakeCarRequest(order);
                });
    }

    /**
     * A success response counts as confirmed only when the returned state is 23. That case opens
     * CommentActivity with the order id and reloads the list, and any other state shows a failure
     * toast. On error the loading dialog is hidden too.
     */
    protected void performConfirmTakeCarRequest(Order order) {
        showLoadingDialog("正在确认...", false);
        asyncRequest(() -> confirmOrder(order.bookorder.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoadingDialog();
                    if (result.bookorder.currentstate == 23) {
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        intent.putExtra("orderId", order.bookorder.id);
                        startActivity(intent);
                        updateOrderList();
                    } else {
                        toast("确认乘车失败", Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    hideLoadingDialog();
                }));
    }

    @Subscribe
    public void unreadCountChanged(TipsChangedEvent event) {
        // Counts are ignored until an adapter exists. Role 0 reads passenger counts and any other
        // role reads driver counts.
        if (orderListAdapter != null) {
            Map<Long, Integer> map = getRole() == 0 ?
                    passengerTipsController.getUnreadCounts() : driverTipsController.getUnreadCounts();
            orderListAdapter.updateUnreadCount(map);
        }
    }

    /**
     * Holds the shown orders and the unread-count map passed to each row view; both references are
     * replaced, not copied.
     */
    class OrderListAdapter extends BaseAdapter {
        private List<Order> orders;

        private Map<Long, Integer> countMap;

        OrderListAdapter(List<Order> orders, Map<Long, Integer> countMap) {
            this.orders = orders;
            this.countMap = countMap;
        }

        /**
         * Appends to the current list object, so the list given to the constructor or updateOrders
         * must be mutable and non-null.
         */
        public void addData(List<Order> orders) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        public void updateOrders(List<Order> orders) {
            this.orders = orders;
            notifyDataSetChanged();
        }

        public void updateUnreadCount(Map<Long, Integer> countMap) {
            this.countMap = countMap;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Order getItem(int position) {
            return orders == null ? null : orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderListItemView view = (OrderListItemView) convertView;
            // A new row view is inflated on each call for role 0 or 1.
            if (getRole() == 0) {
                view = (OrderListItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_passenger_order_list_item, null);
            } else if (getRole() == 1) {
                view = (OrderListItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_driver_order_list_item, null);
            }

            assert view != null;

            // Each row receives the detail source, bus and count map before updateOrder draws the
            // order.
            view.setOrderDetailSource(getOrderDetailSource());
            view.setBus(bus);
            view.setCountMap(countMap);
            view.updateOrder(getItem(position));

            return view;
        }
    }
}
