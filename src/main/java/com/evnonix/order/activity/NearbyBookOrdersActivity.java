/*
 * Shows a paged, pull-to-refresh list of nearby orders fetched through
 * OrderService.getNearbyMatchOrders for a departure and an optional destination, and opens either
 * a map detail page or a dispatch page when an order is tapped. onResume calls refreshOrders,
 * which either uses the current location (the last known fix, or a fresh one from
 * LocationListener) or the route already chosen, and every path ends in requestOrders, sendRequest
 * and then handleOrders or handleRequestFailed on the main thread. mDeparture, mDestination and
 * mPage are shared by all these steps. The route setting screen replaces the two places and resets
 * paging in onActivityResult, and the following onResume reloads the list.
 */
package com.evnonix.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.model.Order;
import com.evnonix.model.Page;
import com.evnonix.model.PlaceBean;
import com.evnonix.order.LocationFailedDialogFactory;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.order.bean.GpsLocation;
import com.evnonix.order.bean.TempPlace;
import com.evnonix.order.view.DriverOrderListItemView;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.service.OrderService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.FixedViewFlipper;
import com.evnonix.view.RefreshListView;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 司机抢附近预约单列表 页面
 *
 */
public class NearbyBookOrdersActivity extends TTBaseActivity {
    /**
     * onActivityResult only handles results that come back with this code.
     */
    public static final int REQUEST_CODE_ROUTE_SETTING = 8800;

    private static final String TAG = NearbyBookOrdersActivity.class.getSimpleName();
    /**
     * These are child positions passed to setDisplayedChild, so the flipper's children are assumed
     * to be laid out in this order.
     */
    private static final int IDX_VIEW_LOADING = 0;
    private static final int IDX_VIEW_LISTVIEW = 1;
    private static final int IDX_VIEW_EMPTY = 2;
    private static final int IDX_VIEW_FAILED = 3;

    private View mRouteInfoBarWrapper = null;
    private TextView mDepartureTextView = null;
    private TextView mDestinationTextView = null;
    private TextView mDestinationButtonTextView = null;
    private View mDestinationWrapper = null;

    private FixedViewFlipper mViewFlipper = null;
    private RefreshListView mRefreshListView = null;
    private View mFailedWrapper = null;

    private OrderListAdapter mOrderListAdapter = null;

    /**
     * A flag of 0 means the place is unset and 1 means the current location.
     * updateRouteInfoBarView shows the place name for a departure flag of 2 and for any
     * destination flag other than 0 or 1.
     */
    private TempPlace mDeparture = new TempPlace();
    private TempPlace mDestination = new TempPlace();

    /**
     * The index counts the pages loaded so far. The refresh flag marks a request that reloads all
     * of those pages at once.
     */
    private Page mPage = new Page();

    /**
     * This is non-null only while a location request is pending. removeLocationListener
     * unregisters it and clears it.
     */
    private UserLocationManager.LocationListener mLocationListener = null;

    private RefreshListView.IRefreshListViewListener mOnRefreshListener = new RefreshListView.IRefreshListViewListener() {
        @Override
        public void onLoadMore() {
            // Paging is not reset here, so getFixedPageIndex asks for the page after the last one
            // loaded.
            mRefreshListView.startLoadMore();
            requestOrders(mDeparture, mDestination, mPage);
        }

        @Override
        public void onRefresh() {
            mRefreshListView.startRefresh();
            // Paging is reset first so that handleOrders replaces the list instead of appending to
            // it. It calls stopRefresh only on the branch where the incremented index is not above
            // 1.
            mPage.reset();
            requestOrders(mDeparture, mDestination, mPage);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.FailedWrapper:
                    refreshOrders();
                    break;
                case R.id.DestinationButtonTextView:
                    launchRouteSettingActivity(mDeparture, mDestination);
                    break;
                default:
                    break;
            }
        }
    };


    private RefreshListView.OnItemClickListener mOnItemClickListener = new RefreshListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Orders whose currentstate is below 4 open the map detail page, and all others open
            // the dispatch page by order id.
            Order order = mOrderListAdapter.getItem(position);
            if (order.bookorder.currentstate < 4 ){
                launchMapDetailActivity(order);
            }else {
                launchOrderDispatchActivity(order.bookorder.id);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_bookorders);

        init();

        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshOrders();
    }

    @Override
    protected void onStop() {
        super.onStop();

        removeLocationListener();
    }

    /**
     * This value is sent as the "role" extra to both screens launched from the list. It is
     * protected so a subclass can return another value.
     */
    protected int getRole() {
        return 1;
    }

    /**
     * 通过网络请求单列表
     */
    protected Observable<OrderService.TempOrderListResult> sendRequest(TempPlace departure, TempPlace destination, int startIndex, int pageSize){
        // A service proxy is created from the app's shared rest adapter on every call.
        OrderService orderService = AppContainer.getInstance().getRestAdapter().create(OrderService.class);

        // The argument order matters. GPS coordinates go longitude first, but placeBean locations
        // go latitude first. All gpsLocation, placeBean and placeBean.location fields of both
        // places must be non-null, which is why requestOrders(GpsLocation, GpsLocation) fills them
        // with empty objects.
        Observable<OrderService.TempOrderListResult> orders = orderService.getNearbyMatchOrders(startIndex,
                pageSize,
                departure.flag,
                destination.flag,
                departure.gpsLocation.longitute,
                departure.gpsLocation.latitude,
                destination.gpsLocation.longitute,
                destination.gpsLocation.latitude,
                departure.placeBean.name,
                departure.placeBean.district,
                departure.placeBean.cityid,
                destination.placeBean.name,
                destination.placeBean.district,
                destination.placeBean.cityid,
                departure.placeBean.location.latitude,
                departure.placeBean.location.longitude,
                destination.placeBean.location.latitude,
                destination.placeBean.location.longitude);

        return orders;
    }


    /**
     * 获取好处理的列表索引
     */
    private int getFixedPageIndex(Page page) {
        // On a refresh the request starts again from page 1, and otherwise it asks for index + 1.
        // For example, after two loaded pages a load-more asks for page 3.
        return page.isRefresh() ? 1 : page.getIndex() + 1;
    }

    /**
     * 获取好处理的列表项条数
     */
    private int getFixedPageSize(Page page) {
        // On a refresh all loaded pages are fetched in one request. For example, an index of 3
        // with a page size of 10 asks for 30 items, so the result can replace the whole list.
        return page.isRefresh() ? page.getIndex() * page.getPageSize() : page.getPageSize();
    }

    /**
     * 处理网络获取到的单列表数据
     */
    private void handleOrders(OrderService.TempOrderListResult result, Page page) {
        // The route bar is refreshed on every successful response, including an empty one.
        updateRouteInfoBarView(mDeparture, mDestination);

        if (!CollectionUtils.isEmpty(result.orders)) {
            // The adapter is created and attached the first time a non-empty result arrives.
            if (mOrderListAdapter == null) {
                mOrderListAdapter = new OrderListAdapter();
                mRefreshListView.setAdapter(mOrderListAdapter);
            }

            // Without a refresh, the index is incremented before it is tested. Going from 0 to 1
            // means a first page that replaces the list, and going from 1 to 2 or higher means a
            // load-more that appends.
            if (!page.isRefresh()) {
                mPage.setIndex(mPage.getIndex() + 1);

                if (mPage.getIndex() > 1) {
                    mRefreshListView.stopLoadMore();
                    mOrderListAdapter.addData(result.orders);
                } else {
                    mRefreshListView.stopRefresh();
                    mOrderListAdapter.updateOrders(result.orders);

                }
            } else {
                // A refresh response already holds every loaded page, so it replaces the list and
                // the index stays as it is.
                mOrderListAdapter.updateOrders(result.orders);
            }

            // The pull-to-load footer stays enabled only while the server reports more data.
            updatePullLoadEnabled(result.isHasMore());

            mViewFlipper.setDisplayedChild(IDX_VIEW_LISTVIEW);
        } else {
            // An empty result with no pages loaded shows the empty view. An empty load-more only
            // stops the footer spinner and updates whether more can be loaded.
            if (mPage.getIndex() == 0) {
                mViewFlipper.setDisplayedChild(IDX_VIEW_EMPTY);
            } else if (!page.isRefresh()) {
                mRefreshListView.stopLoadMore();
                updatePullLoadEnabled(result.isHasMore());
            }
        }

        // The refresh flag is cleared after the response so the next load-more uses normal paging.
        if (page.isRefresh()) {
            mPage.setRefresh(false);
        }
    }

    /**
     * 处理网络请求错误
     */
    private void handleRequestFailed(Throwable t) {
        // A failed load-more keeps the list and shows the footer's failure state, but if nothing
        // was loaded yet the failed page is shown instead. Tapping that page calls refreshOrders.
        if (!mPage.isRefresh()) {

            if (mPage.getIndex() > 0) {
                mRefreshListView.showLoadMoreFail();
            } else {
                mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
            }
        } else {
            // A failed refresh keeps the existing list when pages are loaded. Either way the
            // refresh flag is cleared so paging continues normally.
            if (mPage.getIndex() == 0) {
                mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
            }
            mPage.setRefresh(false);
        }

        // If the session is no longer valid, the user is told to log in again and the login screen
        // is opened, in addition to the view changes above.
        if (isUserIdentityVerificationFailed(t)) {
            toast(getString(R.string.relogin_for_login_otherwhere), Toast.LENGTH_LONG);
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 用户身份校验失败（需要重新登录）
     */
    private boolean isUserIdentityVerificationFailed(Throwable t) {
        boolean failed = false;
        if (t instanceof HttpIssueException) {
            HttpIssueException apiException = (HttpIssueException) t;
            // Both the code 6 and a message equal to the localized get_userinfo_failed string must
            // match. If either differs, the method returns false.
            if (apiException.code == 6 && apiException.message.equals(getString(R.string.get_userinfo_failed))) {
                failed = true;
            }
        }
        return failed;
    }

    /**
     * 初始化按钮
     */
    private void init() {
        buildTitle(1, R.id.TitleBar,
                getString(R.string.nearby_order),
                null);

        mRouteInfoBarWrapper = get(this, R.id.RouteInfoBarWrapper);
        mDepartureTextView = (TextView) get(this, R.id.DepartureTextView);
        mDestinationTextView = (TextView) get(this, R.id.DestinationTextView);
        mDestinationButtonTextView = (TextView) get(this, R.id.DestinationButtonTextView);
        mDestinationWrapper = get(this, R.id.DestinationWrapper);

        mViewFlipper = (FixedViewFlipper) get(this, R.id.ViewFlipper);
        mRefreshListView = (RefreshListView) get(this, R.id.RefreshListView);
        mFailedWrapper = get(this, R.id.FailedWrapper);

        mFailedWrapper.setOnClickListener(mOnClickListener);
        mDestinationButtonTextView.setOnClickListener(mOnClickListener);
        mRefreshListView.setOnItemClickListener(mOnItemClickListener);

        // The route bar stays hidden until a response or a route result calls
        // updateRouteInfoBarView.
        mRouteInfoBarWrapper.setVisibility(View.GONE);
    }

    /**
     * 初始化刷新功能
     */
    private void initRefresh() {
        // Pull-to-load starts enabled, and updatePullLoadEnabled later sets it from each result's
        // hasMore value.
        mRefreshListView.setPullLoadEnable(true);
        mRefreshListView.setPullRefreshEnable(true);

        mRefreshListView.setLoadMoreViewVisible(false);

        mRefreshListView.setRefreshListViewListener(mOnRefreshListener);
    }

    private void updatePullLoadEnabled(boolean hasMore) {
        mRefreshListView.setPullLoadEnable(hasMore);
    }

    private void updateRouteInfoBarView(TempPlace departure, TempPlace destination) {
        // A null or unset departure hides the whole bar. A departure flag other than 1 or 2 leaves
        // the previous departure text in place.
        if (departure != null && departure.flag != 0) {
            showRouteInfoBarView(true);

            if (departure.flag == 1) {
                mDepartureTextView.setText(R.string.my_location);
            } else if (departure.flag == 2) {
                mDepartureTextView.setText(departure.placeBean.name);
            }

            if (destination != null && destination.flag != 0) {
                String destinationText = null;

                if (destination.flag == 1) {
                    destinationText = getString(R.string.my_location);
                } else {
                    destinationText = destination.placeBean.name;
                }

                mDestinationTextView.setText(destinationText);

                mDestinationWrapper.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the destination row but keeps its space in the layout, unlike
                // GONE.
                mDestinationWrapper.setVisibility(View.INVISIBLE);
            }
        } else {
            showRouteInfoBarView(false);
        }
    }

    private void showRouteInfoBarView(boolean show) {
        mRouteInfoBarWrapper.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void getCurrentDepartureLocation() {
        mViewFlipper.setDisplayedChild(IDX_VIEW_LOADING);

        UserLocationManager userLocationManager = UserLocationManager.getInstance();

        // Any pending listener is removed first, so at most one listener from this activity is
        // registered at a time.
        removeLocationListener();
        mLocationListener = new LocationListener();

        userLocationManager.addLocationListener(mLocationListener);
        userLocationManager.startLocate();
    }

    private void removeLocationListener() {
        if (mLocationListener != null) {
            UserLocationManager userLocationManager = UserLocationManager.getInstance();

            userLocationManager.removeLocationListener(mLocationListener);

            mLocationListener = null;
        }
    }

    /**
     * The listener is unregistered, the failed page is shown, the route bar is hidden, and a
     * dialog reports that locating failed.
     */
    private void handleLocationFailed() {
        removeLocationListener();

        mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
        mRouteInfoBarWrapper.setVisibility(View.GONE);

        LocationFailedDialogFactory.showLocationFailedDialog(this);
    }

    /**
     * 定位结果监听
     */
    private class LocationListener implements UserLocationManager.LocationListener {
        @Override
        public void onLocation(GeoLocation bdLocation) {
            // A null location is handled as a failure. The listener is removed before the request
            // so that a single fix triggers only one request.
            if (bdLocation != null) {

                removeLocationListener();

                requestOrders(new GpsLocation(bdLocation), null);
            } else {
                handleLocationFailed();
            }
        }

        @Override
        public void onFailed() {
            handleLocationFailed();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, NearbyBookOrdersActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动详情页
     */
    private void launchMapDetailActivity(Order order) {
        Intent intent = new Intent(this, MapDetailActivity.class);
        intent.setAction("detail.map.order");
        intent.putExtra("order", order);
        intent.putExtra("role", getRole());
        intent.putExtra("openFrom", "5");
        intent.putExtra("come_from", 1);
        // The source depends on whether a destination is set. getView reads the same value for
        // each row.
        intent.putExtra("order_source",getOrderDetailSource().value()); //调用地图详情页传值

        if (mDeparture != null) {
            intent.putExtra("location_departure", mDeparture);
        }

        if (mDestination != null) {
            intent.putExtra("location_destination", mDestination);
        }

        startActivity(intent);
    }

    /**
     * Only a destination flag of 0 counts as having no destination, so flags 1 and 2 both give
     * ORDERS_NEARBY_HAVEDEST.
     */
    private OrderDetailSource getOrderDetailSource(){
        if(mDestination.flag == 0){
            return OrderDetailSource.ORDERS_NEARBY_NODEST;
        }
        return OrderDetailSource.ORDERS_NEARBY_HAVEDEST;
    }
    /**
     * 启动抢单页面
     */
    private void launchOrderDispatchActivity(Long orderId) {
        Intent intent = new Intent(this, OrderDispatchActivity.class);
        intent.putExtra("role", getRole());
        intent.putExtra("id", orderId);
        startActivity(intent);
    }

    /**
     * 启动路线设置页面
     */
    private void launchRouteSettingActivity(TempPlace departure, TempPlace destination) {
        Intent intent = new Intent(this, TemporaryRouteSettingActivity.class);

        intent.putExtra("from", departure);
        intent.putExtra("to", destination);

        // The chosen places come back through onActivityResult under REQUEST_CODE_ROUTE_SETTING.
        startActivityForResult(intent, REQUEST_CODE_ROUTE_SETTING);
    }

    /**
     * This is called from onResume and from a tap on the failed page.
     */
    private void refreshOrders() {
        mViewFlipper.setDisplayedChild(IDX_VIEW_LOADING);

        // When neither place is set, the last known location is used if there is one. Otherwise a
        // fresh fix is requested, and the request happens in LocationListener.onLocation.
        if (mDeparture.flag == 0
                && mDestination.flag == 0) {
            // 起点和目的地都未设置，按当前位置请求

            UserLocationManager userLocationManager = UserLocationManager.getInstance();
            GeoLocation location = userLocationManager.getLastLocation();
            if (location != null) {
                requestOrders(new GpsLocation(location), null);
                return;
            }

            getCurrentDepartureLocation();

        } else {
            // 已设置过起点或目的地

            if (mPage.getIndex() > 0) {
                // When pages are already loaded, the request is marked as a refresh and the list
                // stays on screen instead of the loading view, so all loaded pages are fetched
                // again.
                mPage.setRefresh(true);

                mViewFlipper.setDisplayedChild(IDX_VIEW_LISTVIEW);
            }

            requestOrders(mDeparture, mDestination, mPage);
        }
    }

    private void requestOrders(TempPlace departure, TempPlace destination, Page page) {
        asyncRequest(() -> needLogin(() -> sendRequest(departure, destination, getFixedPageIndex(page), getFixedPageSize(page)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tempOrderListResult -> handleOrders(tempOrderListResult, page),
                        t -> handleRequestFailed(t)));
    }

    /**
     * A null departure shows the failed page. Otherwise the departure becomes the current location
     * (flag 1), with empty placeBean and location objects so that sendRequest has no null fields.
     */
    private void requestOrders(GpsLocation departure, GpsLocation destination) {

        if (departure == null) {
            mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
        } else {
            mDeparture.flag = 1;
            mDeparture.gpsLocation = departure;
            mDeparture.placeBean = new PlaceBean();
            mDeparture.placeBean.location = new GeoLocation();

            // The destination is filled with empty values only when it is unset, so a destination
            // the user already chose is kept.
            if (mDestination.flag == 0) {
                if (destination == null) {
                    destination = new GpsLocation();
                }

                mDestination.gpsLocation = destination;
                mDestination.placeBean = new PlaceBean();
                mDestination.placeBean.location = new GeoLocation();
            }

            requestOrders(mDeparture, mDestination, mPage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ROUTE_SETTING) {
            if (resultCode == RESULT_OK) {
                TempPlace departure = (TempPlace) data.getSerializableExtra("from");
                TempPlace destination = (TempPlace) data.getSerializableExtra("to");

                // A null extra keeps the previous place instead of clearing it.
                if (departure != null) {
                    mDeparture = departure;
                }

                if (destination != null) {
                    mDestination = destination;
                }

                updateRouteInfoBarView(mDeparture, mDestination);

                // 线路变了，要把分页置位
                mPage.reset();
            }
        }
    }


    class OrderListAdapter extends BaseAdapter {
        /**
         * updateOrders stores the response list itself, and addData appends to it later, so that
         * list must be mutable.
         */
        private List<Order> orders;
        private Map<Long, Integer> countMap;

        public OrderListAdapter() {
        }

        public OrderListAdapter(List<Order> orders, Map<Long, Integer> countMap) {
            this.orders = orders;
            this.countMap = countMap;
        }

        /**
         * This assumes orders is already set. handleOrders calls it only once the index is above
         * 1, which means an earlier updateOrders has run.
         */
        public void addData(List<Order> orderList) {
            orders.addAll(orderList);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Order getItem(int position) {
            return orders == null ? null : orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable across updates.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DriverOrderListItemView orderListItemView = null;
            // Recycled rows are reused. New rows are inflated without a parent, and the layout
            // root is assumed to be a DriverOrderListItemView.
            if (null != convertView) {
                orderListItemView = (DriverOrderListItemView) convertView;
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                orderListItemView = (DriverOrderListItemView) inflater.inflate(R.layout.view_driver_order_list_item, null);
            }
            // The source is set again on every bind because the destination, and with it the
            // source, can change between loads.
            orderListItemView.setOrderDetailSource(getOrderDetailSource());
            orderListItemView.setBus(NearbyBookOrdersActivity.this.bus);
            orderListItemView.updateOrder(getItem(position));
            return orderListItemView;
        }

        public void updateOrders(List<Order> orders) {
            this.orders = orders;
            notifyDataSetChanged();
        }


        public void updateUnreadCount(Map<Long, Integer> countMap) {
            this.countMap = countMap;
            notifyDataSetChanged();
        }

    }
}
