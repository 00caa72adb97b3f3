/*
 * Shows nearby orders as price markers on a map and lets a driver inspect and accept one. onCreate
 * reads the departure, destination and mode from the launching intent, marks the driver's own
 * point or points and requests orders; the refresh icon repeats that request. Each order marker
 * carries its order in an extra bundle, so tapping the marker recovers it, fills the detail panel
 * and starts an asynchronous driving search whose first route line is drawn when the listener
 * receives it. Accepting goes through an order details presenter fed by an inner subject. The mode
 * field decides which locations go to the server, which points are marked, and where and in what
 * colour order markers sit.
 */
package com.evnonix.newpage.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.Role;
import com.evnonix.newpage.order.event.AcceptedOrderEvent;
import com.evnonix.newpage.order.model.OrderDetailsVO;
import com.evnonix.newpage.order.presenter.OrderDetailsPresenter;
import com.evnonix.newpage.order.presenter.OrderDetailsSubject;
import com.evnonix.newpage.order.view.OrderItemView;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.view.widget.UserHeadView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EndpointMapOrdersActivity extends BaseActivity {

    /**
     * Receives the result of each drivingSearch call. A null result or any error leaves the map
     * without a route. Otherwise the first route line is drawn on the shared route overlay, and an
     * empty list or a null first line ends in a toast instead. Walking and transit results are
     * ignored, since only driving searches are issued here.
     */
    private OnGetRoutePlanResultListener mRoutePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
        }

        @Override public void onGetTransitRouteResult(TransitRouteResult result) {
        }

        @Override public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            List<DrivingRouteLine> routeLines = result.getRouteLines();
            if (routeLines != null && routeLines.size() != 0) {
                // Only the first of the returned alternative lines is drawn.
                DrivingRouteLine line = routeLines.get(0);
                if (line != null) {
                    mDrivingRouteOverlay.setData(line);
                    mDrivingRouteOverlay.addToMap();
                    return;
                }
            }
            showToast("\u62b1\u6b49\uff0c\u83b7\u53d6\u5230\u7684\u8def\u7ebf\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\uff01");
        }
    };

    @InjectView(R.id.cv_head) UserHeadView mImageViewPassengerIcon;
    @InjectView(R.id.tv_passenger_name) TextView mTextViewPassengerName;
    @InjectView(R.id.tv_time) TextView mTextViewOrderTime;
    @InjectView(R.id.tv_time_message) TextView mTextViewTimeMessage;
    @InjectView(R.id.tv_order_price) TextView mTextViewOrderPrice;
    @InjectView(R.id.ov_info) OrderItemView mOrderItemView;

    @InjectView(R.id.btn_accept_order) TextView mButtonAcceptOrder;

    @InjectView(R.id.fl_container) FrameLayout mLayoutContainer;
    @InjectView(R.id.mv_map) MapView mMapView;

    /**
     * 附近订单的请求模式
     */
    private int mNearbyMode;
    private BaiduMap mBaiduMap = null;// 百度地图
    private MyOverlays mLocationOverlays = null;// 当前位置覆盖物的管理
    private MyOverlays mOrderOverlays = null;// 订单覆盖物的管理
    private MyDrivingRouteOverlay mDrivingRouteOverlay = null;// 驾车路线图的覆盖物
    /**
     * Holds the start and end icons of the selected order. It is rebuilt on every selection and
     * emptied on refresh.
     */
    private MyOverlays mPointOverlays = null;
    /**
     * Created in init and destroyed in onDestroy. Its results arrive in mRoutePlanResultListener.
     */
    private RoutePlanSearch mRoutePlanSearch = null;
    // 当前位置(出发地)
    private Location mDeparture = null;
    // 目的地
    private Location mDestination = null;
    /**
     * The order whose marker was last tapped. It is null until a tap and again after each refresh,
     * and both click actions do nothing while it is null.
     */
    private NewOrder mCurrentOrder = null;
    /**
     * Replaced on each accept. The old presenter is destroyed first, and the last one is destroyed
     * in onDestroy.
     */
    private OrderDetailsPresenter mPresenter;
    private OrderService mOrderService;

    /**
     * 接该单
     */
    private void acceptOrder() {
        // Destroys the earlier presenter so that a repeated accept tap does not leave two alive.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // The subject hands the presenter the selected order in the driver role; the presenter is
        // then asked to show its accept confirmation dialog.
        mPresenter = new OrderDetailsPresenter(this, new AcceptOrderSubject(mCurrentOrder));
        mPresenter.showAcceptOrderConfirmDialog();
    }

    /**
     * 添加出发地或者目的地的图标
     */
    private void addPointOverlay(LatLng location, int res) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(res);
        // zIndex 11 puts the start and end icons above order markers (10) and below the driver's
        // location markers (99).
        OverlayOptions option = new MarkerOptions().position(location).icon(bitmap).zIndex(11);
        mPointOverlays.addOverlay(option);
    }

    /**
     * Must run after init, which creates the map and route search that listeners are attached to
     * here.
     */
    private void bindListener() {
        mImageViewPassengerIcon.setOnClickListener(mOnClickListener);
        mButtonAcceptOrder.setOnClickListener(mOnClickListener);
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        mRoutePlanSearch.setOnGetRoutePlanResultListener(mRoutePlanResultListener);
    }

    /**
     * The location's latitude and longitude are copied into a LatLng, because the map takes
     * positions only in that form.
     */
    private OverlayOptions createLocationOverlay(Location location) {
        LatLng point = new LatLng(location.latitude, location.longitude);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_dw);
        return new MarkerOptions().position(point).icon(descriptor).zIndex(99);
    }

    /**
     * Builds a price marker for one order. In mode 1 the marker sits at the order's departure with
     * the green background; in any other mode it sits at the destination with the default
     * background. The label is the valuation's total in cents run through the formatter, or 0 when
     * there is no valuation. The order is stored in the marker's bundle under "order", which is
     * how mMarkerClickListener gets it back.
     */
    private OverlayOptions createOrderOverlay(NewOrder order) {
        LatLng defaultPoint = new LatLng(order.destLocation.latitude, order.destLocation.longitude);
        LatLng targetPoint = mNearbyMode == 1 ? new LatLng(order.deptLocation.latitude, order.deptLocation.longitude) : defaultPoint;
        // The view is inflated without a parent only to be turned into a bitmap; it is never
        // attached to the layout.
        View view = getLayoutInflater().inflate(R.layout.view_order_price_mark, null);
        if (mNearbyMode == 1) {
            view.setBackgroundResource(R.drawable.order_endpoint_marking_green);
        } else {
            view.setBackgroundResource(R.drawable.order_endpoint_marking);
        }
        TextView textViewPrice = (TextView) view.findViewById(R.id.tv_mark_price);
        textViewPrice.setText(PriceFormatter.formatCents(order.valuation == null ? 0 : order.valuation.totalAmount) + "");
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        return new MarkerOptions().position(targetPoint).icon(descriptor).extraInfo(bundle).zIndex(10);
    }

    /**
     * Each optional waypoint becomes a pass-by node, and with none an empty pass-by list is sent.
     * The route comes back later in mRoutePlanResultListener, not as a return value.
     */
    private void drivingSearch(LatLng start, LatLng end, LatLng... way) {
        List<PlanNode> wayList = new ArrayList<PlanNode>();
        if ((way != null) && (way.length > 0)) {
            for (LatLng latLng : way) {
                wayList.add(PlanNode.withLocation(latLng));
            }
        }
        DrivingRoutePlanOption rp = new DrivingRoutePlanOption();
        rp.from(PlanNode.withLocation(start));
        rp.to(PlanNode.withLocation(end));
        rp.passBy(wayList);
        rp.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
        mRoutePlanSearch.drivingSearch(rp);
    }

    /**
     * 绘制订单覆盖物
     */
    private void handleOrders(OrderService.OrderResult result) {
        // When CollectionUtils reports the list as empty, nothing is drawn or zoomed, so the map
        // keeps its last zoom.
        if (!CollectionUtils.isEmpty(result.orders)) {
            for (NewOrder order : result.orders) {
                OverlayOptions option = createOrderOverlay(order);
                if (option != null) {
                    // Each order's distance values are worked out against the driver's departure
                    // and destination as the order is added.
                    order.handleDistanceValue(mDeparture, mDestination);
                    mOrderOverlays.addOverlay(option);
                }
            }
            mOrderOverlays.addToMap();
            // Fits every order marker on screen once all of them are added.
            mOrderOverlays.zoomToSpan();
        }
    }

    /**
     * Must run before bindListener, markLoctions and requestOrders, which all use the objects made
     * here. A missing nearbyMode extra reads as 0.
     */
    private void init() {
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // 显示自己的位置
        mBaiduMap.setMyLocationEnabled(true);
        // Starts at zoom level 16. zoomToSpan changes it once orders arrive.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mLocationOverlays = new MyOverlays(mBaiduMap);
        mOrderOverlays = new MyOverlays(mBaiduMap);
        mPointOverlays = new MyOverlays(mBaiduMap);
        mDrivingRouteOverlay = new MyDrivingRouteOverlay(mBaiduMap);
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mOrderService = mRestAdapter.create(OrderService.class);
        mDeparture = (Location) getIntent().getSerializableExtra("departure");
        mDestination = (Location) getIntent().getSerializableExtra("destination");
        mNearbyMode = getIntent().getIntExtra("nearbyMode", 0);
    }

    /**
     * init reads these three values back under the same keys. nearbyMode must be 0, 1 or 2, or
     * sendRequest throws when orders are requested.
     */
    public static void launch(Activity activity, Location departure, Location destination, int nearbyMode) {
        Intent intent = new Intent(activity, EndpointMapOrdersActivity.class);
        intent.putExtra("departure", departure);
        intent.putExtra("destination", destination);
        intent.putExtra("nearbyMode", nearbyMode);
        activity.startActivity(intent);
    }

    /**
     * Both actions need a selected order, so taps before any marker is chosen are ignored.
     */
    private View.OnClickListener mOnClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.cv_head:
                if (mCurrentOrder != null) {
                    OrderUserHeadActivity.launch(this, mCurrentOrder.passenger);
                }
                break;
            case R.id.btn_accept_order:
                if (mCurrentOrder != null) {
                    acceptOrder();
                }
                break;
        }
    };

    /**
     * 标注出发地和目的地
     */
    private void markLoctions() {
        // Clearing first removes markers from an earlier call. Mode 0 marks the departure, mode 1
        // the destination and mode 2 both; any other mode adds nothing but still calls addToMap.
        mLocationOverlays.clear();
        if (mNearbyMode == 0) {
            mLocationOverlays.addOverlay(createLocationOverlay(mDeparture));
        } else if (mNearbyMode == 1) {
            mLocationOverlays.addOverlay(createLocationOverlay(mDestination));
        } else if (mNearbyMode == 2) {
            mLocationOverlays.addOverlay(createLocationOverlay(mDeparture));
            mLocationOverlays.addOverlay(createLocationOverlay(mDestination));
        }
        mLocationOverlays.addToMap();
    }

    /**
     * Returns true only for markers whose bundle holds an order, which are the price markers.
     * Start, end and location markers carry no extra info, so they return false.
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener = (marker) -> {
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return false;
        }
        NewOrder order = (NewOrder) extraInfo.getSerializable("order");
        if (order == null) {
            return false;
        }
        onSelectedOrder(order);
        return true;
    };

    /**
     * The panel is made visible and filled, then the previous route and endpoint icons are
     * replaced in startDrivingSearch.
     */
    private void onSelectedOrder(NewOrder order) {
        mLayoutContainer.setVisibility(View.VISIBLE);
        mCurrentOrder = order;
        setOrderDetailContent(mCurrentOrder);
        startDrivingSearch(mCurrentOrder);
    }

    /**
     * 请求订单
     */
    private void requestOrders() {
        // Hides the detail panel, cancels any pending request and wipes orders, endpoint icons and
        // route, so a refresh starts from an empty order layer. The driver's location markers are
        // kept.
        mLayoutContainer.setVisibility(View.GONE);
        clearAllSubscription();
        reset();
        showLoadingDialog("正在加载", false);
        // Results are handled on the main thread because they touch views and map overlays. The
        // loading dialog is hidden on both success and error, and batchHandleOrderOnClient runs on
        // the whole result before any marker is built.
        Subscription subscription = sendRequest(mDeparture, mDestination).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            hideLoadingDialog();
            result.batchHandleOrderOnClient();
            handleOrders(result);
        }, (e) -> {
            hideLoadingDialog();
            handleError(e);
        });
        // Registered so that clearAllSubscription can cancel it on the next refresh.
        addSubscription(subscription);
    }

    private void reset() {
        mCurrentOrder = null;
        mOrderOverlays.clear();
        mPointOverlays.clear();
        mDrivingRouteOverlay.removeFromMap();
    }

    /**
     * The price reads "¥" followed by the formatted cents, or 0 when there is no valuation. The
     * time message row is hidden when its text is empty.
     */
    private void setOrderDetailContent(NewOrder order) {
        mImageViewPassengerIcon.setUserData(order.passenger.name, order.passenger.sex, order.passenger.portraitURL);
        mTextViewPassengerName.setText(order.passenger.name);
        mTextViewOrderTime.setText(DateUtils.formatDateTimeShort(order.useTime));
        mTextViewTimeMessage.setText(order.timeMessage);
        mTextViewTimeMessage.setVisibility(TextUtils.isEmpty(order.timeMessage) ? View.GONE : View.VISIBLE);
        mOrderItemView.setOrder(order);
        mTextViewOrderPrice.setText("¥" + PriceFormatter.formatCents(order.valuation == null ? 0 : order.valuation.totalAmount));
    }

    /**
     * 绘制路径
     */
    private void startDrivingSearch(NewOrder order) {
        // Removes the previous order's icons and route before drawing this one's, so only one
        // order's path is on the map at a time.
        mPointOverlays.clear();
        LatLng start = new LatLng(order.deptLocation.latitude, order.deptLocation.longitude);
        addPointOverlay(start, R.drawable.order_endpoint_start);
        LatLng end = new LatLng(order.destLocation.latitude, order.destLocation.longitude);
        addPointOverlay(end, R.drawable.order_endpoint_end);
        mPointOverlays.addToMap();
        mDrivingRouteOverlay.removeFromMap();
        // Modes 0 to 2 each search from the order's departure to its destination; any other mode
        // draws the icons but no route.
        if (mNearbyMode == 0) {
            drivingSearch(start, end);
        } else if (mNearbyMode == 1) {
            //绘制路线
            drivingSearch(start, end);
        } else if (mNearbyMode == 2) {
            //绘制路线
            drivingSearch(start, end);
        }
    }

    /**
     * Closes the screen when the event's userId equals the selected order's id. The event is
     * ignored while no order is selected.
     */
    @Subscribe
    public void handleAcceptedOrderEvent(AcceptedOrderEvent event) {
        if (event == null || mCurrentOrder == null) {
            return;
        }
        if (mCurrentOrder.id == event.userId) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh icon calls requestOrders, which first clears the selection and the order
        // layer.
        setToolbar(ToolbarStyle.RETURN_TITLE_ICON, "地图模式", R.drawable.icon_refresh, (v) -> {
            requestOrders();
        });
        setContentView(R.layout.activity_endpoint_bookorders);
        ButterKnife.inject(this);
        // Order matters here: views must be injected before init reads mMapView, and init must run
        // before the listeners, markers and request. The bus is registered last and unregistered
        // in onDestroy.
        init();
        bindListener();
        markLoctions();
        requestOrders();
        mBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the route search and the map view, destroys any live presenter and leaves the
        // bus before the base class tears down.
        mRoutePlanSearch.destroy();
        mMapView.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed along with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    /**
     * 根据不同的附近订单模式发送网络请求
     */
    protected Observable<OrderService.OrderResult> sendRequest(Location departure, Location destination) {
        // Every mode passes 0L and Integer.MAX_VALUE as the first two arguments; the mode picks
        // which locations are filled: 0 sends the departure only, 1 the destination only and 2
        // both. Any other value throws IllegalArgumentException, which requestOrders does not
        // catch.
        OrderService.OrderListRequest req;
        switch (mNearbyMode) {
            case 0:
                req = new OrderService.OrderListRequest(0L, Integer.MAX_VALUE, departure, null);
                break;
            case 1:
                req = new OrderService.OrderListRequest(0L, Integer.MAX_VALUE, null, destination);
                break;
            case 2:
                req = new OrderService.OrderListRequest(0L, Integer.MAX_VALUE, departure, destination);
                break;
            default:
                // 永远不应该到这里
                throw new IllegalArgumentException("不支持的附近订单模式");
        }
        return mOrderService.getNearbyOrders(buildHttpString(req));
    }

    /**
     * Route overlay that uses the icon_dw image for both the start and the terminal marker.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_dw);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_dw);
        }
    }

    /**
     * Overlay manager backed by a plain list. addOverlay queues options, the inherited addToMap
     * draws whatever getOverlayOptions returns, and clear removes the drawn overlays and empties
     * the list so the next batch starts fresh. Its marker and polyline click hooks return false.
     */
    private class MyOverlays extends OverlayManager {

        private List<OverlayOptions> mOptionsList = new ArrayList<OverlayOptions>();

        public MyOverlays(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public void addOverlay(OverlayOptions options) {
            mOptionsList.add(options);
        }

        public void clear() {
            removeFromMap();
            mOptionsList.clear();
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return mOptionsList;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }

    /**
     * Gives the presenter the tapped order, the driver role and the endpoint source. notifyUpdate
     * does nothing. Both update calls open the order details screen for the driver: requestUpdate
     * with the held order, and updateOrder with the order it is given.
     */
    private class AcceptOrderSubject implements OrderDetailsSubject {

        private NewOrder mOrder;

        public AcceptOrderSubject(NewOrder order) {
            mOrder = order;
        }

        @Override public OrderDetailsVO getOrderDetailsVO() {
            OrderDetailsVO vo = new OrderDetailsVO();
            vo.order = mOrder;
            return vo;
        }

        @Override
        public Role getRole() {
            return Role.DRIVER;
        }

        @Override public OrderDetailSource getSource() {
            return OrderDetailSource.ORDERS_ENDPOINT;
        }

        @Override public void notifyUpdate() {
        }

        @Override public void requestUpdate() {
            OrderDetailsActivity.launchForDriver(EndpointMapOrdersActivity.this, mOrder, getSource());
        }

        @Override public void updateOrder(NewOrder order) {
            OrderDetailsActivity.launchForDriver(EndpointMapOrdersActivity.this, order, getSource());
        }
    }
}
