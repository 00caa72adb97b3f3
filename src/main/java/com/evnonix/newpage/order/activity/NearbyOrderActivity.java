/*
 * Shows a driver a paged list of nearby orders in one of three modes: near the departure, near the
 * destination, or matching both ends. Mode tabs, location pickers and a swap control change the
 * departure and destination fields. Each page request is built from the current mode: an empty
 * departure is resolved by device location plus a place lookup, while a missing destination that
 * the mode needs produces an error. Both ends survive recreation through the saved-state bundle,
 * picked values are cached in preferences, and an empty destination falls back to the cache and
 * then to a time-of-day default. Auto-load is off, so loading starts from setNearByMode in
 * onCreate and later from loadData after a pick or swap.
 */
package com.evnonix.newpage.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.api.PositionService;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.LastIdPageRequestModel;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.Role;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.order.event.AcceptedOrderEvent;
import com.evnonix.newpage.order.util.OrderRedPoint;
import com.evnonix.newpage.order.view.NewDriverOrderListItemView;
import com.evnonix.newpage.order.view.OrderItemView;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.exception.ApiIssueException;
import com.evnonix.utils.position.CityOpenUtil;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.LocationObservable;
import com.evnonix.utils.GsonHolder;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

public class NearbyOrderActivity extends OrderListActivity {
    private static final String TAG = NearbyOrderActivity.class.getSimpleName();
    /**
     * Request codes handed to PositionSelActivity; onActivityResult uses them to decide which end
     * the returned Location replaces.
     */
    private static final int REQUEST_CODE_POSITION_DEPARTURE = 1;
    private static final int REQUEST_CODE_POSITION_DESTINATION = 2;
    /**
     * Codes carried by the ApiIssueException that the request Observables emit when the departure
     * cannot be located or a required destination is empty.
     */
    private static final int ERROR_CODE_LOCATE_FAILTURE = 99990001;// 定位失败
    private static final int ERROR_CODE_ENDPOINT_EMPTY = 99990002;
    private static final int ERROR_CODE_DISABLE_LOCATION = 99999999;// 定位未开启
    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;
    @InjectView(R.id.ll_route_info)
    public View mLayoutRouteInfo;
    @InjectView(R.id.ll_departure)
    public View mLayoutDeparture;
    @InjectView(R.id.tv_departure)
    public TextView mTextViewDeparture;
    @InjectView(R.id.iv_departure)
    public ImageView mImageViewDeparture;
    @InjectView(R.id.ll_destination)
    public View mLayoutDestination;
    @InjectView(R.id.tv_destination)
    public TextView mTextViewDestination;
    @InjectView(R.id.iv_destination)
    public ImageView mImageViewDestination;
    @InjectView(R.id.ll_content_container)
    public ViewGroup mContentContainer;
    @InjectView(R.id.ll_swap)
    public View mLayoutSwap;
    @InjectView(R.id.btn_return)
    public View mButtonReturn;
    @InjectView(R.id.tv_title_nearby_start)
    public TextView mTextViewTitleNearByStart;
    @InjectView(R.id.tv_title_nearby_end)
    public TextView mTextViewTitleNearByEnd;
    @InjectView(R.id.tv_title_nearby_other)
    public TextView mTextViewTitleNearByOther;
    @InjectView(R.id.iv_endpoint)
    public View mButtonEndPoint;
    @InjectView(R.id.layout_error)
    public FrameLayout mLayoutError;
    @InjectView(R.id.errorMessage)
    public TextView mErrorMessage;
    @InjectView(R.id.ll_route)
    public RelativeLayout mLayoutRoute;
    /**
     * Both services are created from mRestAdapter in onCreate, before setNearByMode starts the
     * first load that uses them.
     */
    private PositionService mPositionService;
    private OrderService mOrderService;
    /**
     * Current route ends, read by the request builder, the row binder, the pickers and saved
     * state. Apart from these initialisers, only updateDeparture and updateDestination assign
     * them.
     */
    private Location mDeparture = new Location();
    private Location mDestination = new Location();
    // 记住之前查看的模式
    private int mNearbyMode = -1;
    /**
     * Runs for each bound row. It recomputes the order's distances against the current departure
     * and destination, then picks the row's location tip from the mode. For -1 or any unknown
     * mode, the tip type is left as the view already had it.
     */
    private BaseListAdapter.OnBindViewListener<NewOrder> mBindViewListener = (position, view, orderBean) -> {
        orderBean.handleDistanceValue(mDeparture, mDestination);
        NewDriverOrderListItemView itemView = (NewDriverOrderListItemView) view;
        switch (mNearbyMode) {
            case NearByMode.START:
                itemView.setLocationTipShowType(OrderItemView.LocationTipShowType.DEPT_DISTANCE_DEST_BUSINESS);
                break;
            case NearByMode.END:
                itemView.setLocationTipShowType(OrderItemView.LocationTipShowType.DEPT_BUSINESS_DEST_DISTANCE);
                break;
            case NearByMode.OTHER:
                itemView.setLocationTipShowType(OrderItemView.LocationTipShowType.DISTANCE);
                break;
            default:
                break;
        }
        itemView.setOrder(orderBean);
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    killSelf();
                    break;
                case R.id.tv_title_nearby_start:
                    setNearByMode(NearByMode.START);
                    break;
                case R.id.tv_title_nearby_end:
                    setNearByMode(NearByMode.END);
                    break;
                case R.id.tv_title_nearby_other:
                    setNearByMode(NearByMode.OTHER);
                    break;
                case R.id.ll_departure:
                    // Pickers and swap are ignored while the model is loading. The request reads
                    // mDeparture and mDestination, so this keeps them unchanged during a load.
                    if (!getModel().isLoadingData()) {
                        PositionSelActivity.launchForResult(NearbyOrderActivity.this, REQUEST_CODE_POSITION_DEPARTURE, mDeparture);
                    }
                    break;
                case R.id.ll_destination:
                    if (!getModel().isLoadingData()) {
                        PositionSelActivity.launchForResult(NearbyOrderActivity.this, REQUEST_CODE_POSITION_DESTINATION, mDestination);
                    }
                    break;
                case R.id.ll_swap:
                    if (!getModel().isLoadingData()) {
                        swapAddress();
                    }
                    break;
                case R.id.iv_endpoint:
                    // Opens the map view only when check() finds every location the current mode
                    // needs.
                    if (check()) {
                        // 打开地图查看附近订单
                        EndpointMapOrdersActivity.launch(NearbyOrderActivity.this, mDeparture, mDestination, mNearbyMode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, NearbyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns whether the current mode has the locations it needs, showing a toast for the first
     * one that is missing. OTHER tests the departure first, so with both ends empty only the
     * departure message appears. An unknown mode passes.
     */
    private boolean check() {
        boolean valid;
        switch (mNearbyMode) {
            case NearByMode.START:
                if (Location.isNull(mDeparture)) {
                    showToast("起点位置不能为空");
                    valid = false;
                } else {
                    valid = true;
                }
                break;
            case NearByMode.END:
                if (Location.isNull(mDestination)) {
                    showToast("终点位置不能为空");
                    valid = false;
                } else {
                    valid = true;
                }
                break;
            case NearByMode.OTHER:
                if (Location.isNull(mDeparture)) {
                    showToast("起点位置不能为空");
                    valid = false;
                } else {
                    if (Location.isNull(mDestination)) {
                        showToast("终点位置不能为空");
                        valid = false;
                    } else {
                        valid = true;
                    }
                }
                break;
            default:
                valid = true;
                break;
        }
        return valid;
    }

    private Observable<Location> createDepartureObservable() {
        // With no departure, it asks LocationObservable for a fix and looks up the place through
        // mPositionService. The result is stored via updateDeparture inside map, which may run off
        // the UI thread. A null fix becomes an ERROR_CODE_LOCATE_FAILTURE error.
        return Location.isNull(mDeparture) ? LocationObservable.create().flatMap(goe -> {
            if (!GeoLocation.isNull(goe)) {
                return mPositionService.getPlaceLocation(goe.latitude, goe.longitude).map(location -> updateDeparture(location));
            } else {
                return Observable.error(new ApiIssueException("", ERROR_CODE_LOCATE_FAILTURE, "定位失败"));
            }
        }) : Observable.create(subscriber -> {
            // Emits whatever mDeparture holds at subscription time, and skips emitting if the
            // subscriber has already unsubscribed.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            try {
                subscriber.onNext(mDeparture);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * 获取终点位置
     */
    private Observable<Location> createDestinationObservable() {
        // Unlike the departure, an empty destination is never resolved from the device; it fails
        // at once with ERROR_CODE_ENDPOINT_EMPTY. The emptiness test runs when this method is
        // called, while the emitted value is read at subscription.
        return Location.isNull(mDestination) ? Observable.error(new ApiIssueException("", ERROR_CODE_ENDPOINT_EMPTY, "终点位置不能为空")) : Observable.create(subscriber -> {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            try {
                subscriber.onNext(mDestination);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Builds one page request for the current mode. START passes only the departure to
     * createRequestParams and END only the destination. An unknown mode yields an error Observable
     * instead of throwing.
     */
    private Observable createRequestObservable(long lastId, int pageSize) {
        Observable observable;
        switch (mNearbyMode) {
            case NearByMode.START:
                observable = createDepartureObservable().flatMap(location -> mOrderService.getNearbyOrders(createRequestParams(lastId, pageSize, location, null)));
                break;
            case NearByMode.END:
                observable = createDestinationObservable().flatMap(location -> mOrderService.getNearbyOrders(createRequestParams(lastId, pageSize, null, location)));
                break;
            case NearByMode.OTHER:
                // OTHER resolves the departure and then checks the destination, but ignores both
                // emitted values. The request reads the fields, which by then hold any departure
                // stored by the located lookup.
                observable = createDepartureObservable().flatMap(location -> createDestinationObservable()).flatMap(location -> mOrderService.getNearbyOrders(createRequestParams(lastId, pageSize, mDeparture, mDestination)));
                break;
            default:
                observable = Observable.error(new IllegalArgumentException("不支持的附近订单模式"));
                break;
        }

        return observable;
    }

    /**
     * 加载缓存的终点
     */
    private Location getDestinationFromCache() {
        // Returns null when nothing has been saved, which lets loadDefaultDestination move on to
        // the time-based default.
        String json = TtycPreferences.getNearbyFilterForDestination();
        return !TextUtils.isEmpty(json) ? GsonHolder.gson.fromJson(json, Location.class) : null;
    }

    /**
     * 根据当前时间选择默认终点：12点及以后为家，否则为公司
     */
    private Location getDefaultDestination() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(TimeUtils.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes since midnight. For example, 11:59 gives 719, which is below 720 (600 + 120), so
        // the company location is chosen; 12:00 gives 720 and picks home.
        int time = hour * 60 + minute;
        return time >= (600 + 120) ? AccountHelper.getInstance().getLocationHome() : AccountHelper.getInstance().getLocationCompany();
    }

    private void init() {
        // Relies on the views already being injected, which onCreate does before calling this.
        mButtonReturn.setOnClickListener(mOnClickListener);
        mTextViewTitleNearByStart.setOnClickListener(mOnClickListener);
        mTextViewTitleNearByEnd.setOnClickListener(mOnClickListener);
        mTextViewTitleNearByOther.setOnClickListener(mOnClickListener);
        mButtonEndPoint.setOnClickListener(mOnClickListener);
        mLayoutDeparture.setOnClickListener(mOnClickListener);
        mLayoutDestination.setOnClickListener(mOnClickListener);
        mLayoutSwap.setOnClickListener(mOnClickListener);
        emptyTextViewUp.setText(getString(R.string.empty_nearby_order));
        emptyTextViewDown.setText(getString(R.string.see_work_order));
    }

    /**
     * On recreation, both ends come from the bundle keys written in onSaveInstanceState. Otherwise
     * the departure is cleared so the first START load locates the device, and the destination is
     * filled from the cache or the default.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            updateDeparture((Location) savedInstanceState.getSerializable("Departure"));
            updateDestination((Location) savedInstanceState.getSerializable("Destination"));
        } else {
            updateDeparture(null);
            loadDefaultDestination();
        }
    }

    /**
     * Tries the current destination, then the cached one, then the time-of-day default, in that
     * order. Whatever is chosen, even null, is applied through updateDestination so the text view
     * matches.
     */
    private void loadDefaultDestination() {
        Location destination = mDestination;
        if (Location.isNull(destination)) {
            destination = getDestinationFromCache();
        }
        if (Location.isNull(destination)) {
            destination = getDefaultDestination();
        }
        updateDestination(destination);
    }

    private void saveDepartureToCache() {
        // Empty locations are never written, so clearing an end leaves the last cached value in
        // place.
        if (!Location.isNull(mDeparture)) {
            TtycPreferences.setNearbyFilterForDeparture(GsonHolder.gson.toJson(mDeparture));
        }
    }

    private void saveDestinationToCache() {
        if (!Location.isNull(mDestination)) {
            TtycPreferences.setNearbyFilterForDestination(GsonHolder.gson.toJson(mDestination));
        }
    }

    @Override
    public Role getRole() {
        return Role.DRIVER;
    }

    @Subscribe
    public void handleAcceptedOrderEvent(AcceptedOrderEvent event) {
        // Closes the screen when an accepted-order event arrives and getOrder finds an entry for
        // the event's userId. A null event is ignored.
        if (event != null && getOrder(event.userId) != null) {
            finish();
        }
    }

    @Override
    public boolean interceptModelDidLoadFailed(Throwable error) {
        // City-not-open errors return false without consulting the superclass. Every other error
        // gets the superclass answer.
        return !CityOpenUtil.isCityNotOpen(error) && super.interceptModelDidLoadFailed(error);
    }

    @Override
    protected boolean isAutoStartLoad() {
        // The first load instead comes from setNearByMode at the end of onCreate, after the
        // locations have been initialised.
        return false;
    }

    /**
     * Reloads only when the mode's required locations are present. This differs from
     * setNearByMode, which reloads regardless and lets the request Observable report what is
     * missing.
     */
    public void loadData() {
        switch (mNearbyMode) {
            case NearByMode.START:
                if (!Location.isNull(mDeparture)) {
                    reload();
                }
                break;
            case NearByMode.END:
                if (!Location.isNull(mDestination)) {
                    reload();
                }
                break;
            case NearByMode.OTHER:
                if (!Location.isNull(mDeparture) && !Location.isNull(mDestination)) {
                    reload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns its Location under the extra "bean". The value is displayed, cached
        // if non-empty, then used for a conditional reload. A result other than RESULT_OK changes
        // nothing.
        if (requestCode == REQUEST_CODE_POSITION_DEPARTURE && resultCode == RESULT_OK) {
            updateDeparture((Location) data.getSerializableExtra("bean"));
            saveDepartureToCache();
            loadData();
        } else if (requestCode == REQUEST_CODE_POSITION_DESTINATION && resultCode == RESULT_OK) {
            updateDestination((Location) data.getSerializableExtra("bean"));
            saveDestinationToCache();
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_nearby);
        // Injection has to come before setSupportActionBar and init, both of which use the
        // injected views.
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);

        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
        getViewStateHandler().setContainerView(mContentContainer);
        mPositionService = mRestAdapter.create(PositionService.class);
        mOrderService = mRestAdapter.create(OrderService.class);
        init();
        initData(savedInstanceState);
        // mNearbyMode starts at -1, so this first call always differs from the current mode and
        // starts the initial load.
        setNearByMode(NearByMode.START);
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
    protected void onItemClick(View view, int position, Object data) {
        // Marks the order read and refreshes the page model before opening its details. The detail
        // source depends only on whether a destination is set.
        NewOrder orderBean = (NewOrder) data;
        OrderRedPoint.markOrderReaded(orderBean);
        getPageModel().refresh();
        OrderDetailsActivity.launchForDriver(this, orderBean, Location.isNull(mDestination) ? OrderDetailSource.ORDERS_NEARBY_NODEST : OrderDetailSource.ORDERS_NEARBY_HAVEDEST);
    }

    @Override
    public void onModelDidFailed(IModel model, Throwable error) {
        super.onModelDidFailed(model, error);
        // 城市未开通时显示错误信息
        if (CityOpenUtil.isCityNotOpen(error)) {
            setSpecialViewVisibility(false);
            mErrorMessage.setText(CityOpenUtil.getHandledCityMessage(this, error.getMessage()));
        }
    }

    @Override
    public void onModelDidFinishLoad(IModel model) {
        super.onModelDidFinishLoad(model);
        // 加载成功后显示路线栏并隐藏错误页
        setSpecialViewVisibility(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones initData reads back on recreation.
        outState.putSerializable("Departure", mDeparture);
        outState.putSerializable("Destination", mDestination);
    }

    /**
     * Keeps exactly one of the route bar and the error panel visible.
     */
    protected void setSpecialViewVisibility(boolean normal) {
        if (normal) {
            mLayoutRoute.setVisibility(View.VISIBLE);
            mLayoutError.setVisibility(View.GONE);

        } else {
            mLayoutRoute.setVisibility(View.GONE);
            mLayoutError.setVisibility(View.VISIBLE);
        }
    }

    private void setNearByMode(int mode) {
        // Re-selecting the current mode does nothing. A change restores the route bar, which
        // clears any city error left from the previous mode, then restyles the titles and the bar
        // and reloads.
        if (mNearbyMode != mode) {
            setSpecialViewVisibility(true);// 切换的时候务必重置
            mNearbyMode = mode;
            setTitleViewShowStyle();
            setRouteInfoBarViewStyle();
            reload();
        }
    }

    /**
     * START shows only the departure row with its icon, and END only the destination row with its
     * icon. OTHER shows both rows plus swap but hides both icons.
     */
    private void setRouteInfoBarViewStyle() {
        switch (mNearbyMode) {
            case NearByMode.START:
                mLayoutDeparture.setVisibility(View.VISIBLE);
                mLayoutDestination.setVisibility(View.GONE);
                mLayoutSwap.setVisibility(View.GONE);
                mImageViewDeparture.setVisibility(View.VISIBLE);
                mImageViewDestination.setVisibility(View.GONE);
                break;
            case NearByMode.END:
                mLayoutDeparture.setVisibility(View.GONE);
                mLayoutDestination.setVisibility(View.VISIBLE);
                mLayoutSwap.setVisibility(View.GONE);
                mImageViewDeparture.setVisibility(View.GONE);
                mImageViewDestination.setVisibility(View.VISIBLE);
                break;
            case NearByMode.OTHER:
                mLayoutDeparture.setVisibility(View.VISIBLE);
                mLayoutDestination.setVisibility(View.VISIBLE);
                mLayoutSwap.setVisibility(View.VISIBLE);
                mImageViewDeparture.setVisibility(View.GONE);
                mImageViewDestination.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setTitleViewShowStyle() {
        switch (mNearbyMode) {
            case NearByMode.START:
                setTitleViewStyle(mTextViewTitleNearByStart);
                break;
            case NearByMode.END:
                setTitleViewStyle(mTextViewTitleNearByEnd);
                break;
            case NearByMode.OTHER:
                setTitleViewStyle(mTextViewTitleNearByOther);
                break;
            default:
                break;
        }
    }

    private void setTitleViewStyle(TextView view) {
        TextView[] childs = {mTextViewTitleNearByStart, mTextViewTitleNearByEnd, mTextViewTitleNearByOther};
        // The loop walks the three title views. The matched one gets the selected colour, size and
        // background; the others get the plain colour, the smaller size and no background.
        // getDimension already returns pixels, which is why COMPLEX_UNIT_PX is used.
        for (int i = 0; i < 3; i++) {
            TextView childView = childs[i];
            if (childView == view) {
                childView.setTextColor(getResources().getColor(R.color.a));
                childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.C));
                childView.setBackgroundResource(R.drawable.icon_nearby_title);
            } else {
                childView.setTextColor(getResources().getColor(R.color.c));
                childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.E));
                childView.setBackgroundResource(0);
            }
        }
    }

    private void swapAddress() {
        // The old departure is held in temp because updateDeparture overwrites the field. loadData
        // then reloads only if the mode's ends are present.
        Location temp = mDeparture;
        updateDeparture(mDestination);
        updateDestination(temp);
        loadData();
    }

    /**
     * 可在非主线程调用，界面在主线程更新
     */
    private Location updateDeparture(Location departure) {
        mDeparture = departure;
        // The lambda reads the field when it runs rather than the argument, so if a later update
        // lands before it runs, the newer value is shown.
        runOnUiThread(() -> {
            if (!Location.isNull(mDeparture)) {
                mTextViewDeparture.setText(mDeparture.name);
            } else {
                mTextViewDeparture.setText("");
            }
        });

        // Returns its argument so it can serve directly as the map function in
        // createDepartureObservable.
        return departure;
    }

    /**
     * 可在非主线程调用，界面在主线程更新
     */
    private Location updateDestination(Location destination) {
        // Works like updateDeparture, but for the destination field and its text view.
        mDestination = destination;
        runOnUiThread(() -> {
            if (!Location.isNull(mDestination)) {
                mTextViewDestination.setText(mDestination.name);
            } else {
                mTextViewDestination.setText("");
            }
        });

        return destination;
    }

    private class NearByMode {
        /**
         * Plain int codes used in every mode switch. The initial -1 in mNearbyMode matches none of
         * them and means no mode has been chosen yet.
         */
        static final int START = 0;
        static final int END = 1;
        static final int OTHER = 2;
    }

    private class OrderListAdapter extends PageListAdapter {

        private OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Object data, ViewGroup parent) {
            // Every row is a NewDriverOrderListItemView with red points enabled, which matches the
            // cast that mBindViewListener makes.
            NewDriverOrderListItemView view = new NewDriverOrderListItemView(mContext);
            view.setAllowShowRedPoint(true);
            return view;
        }
    }

    private class OrderReqeustModel extends LastIdPageRequestModel<NewOrder> {

        public OrderReqeustModel() {
            // Pages hold 20 orders, and each page request is delegated to the activity's
            // mode-based Observable.
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(long lastId, int pageSize) {
            return createRequestObservable(lastId, pageSize);
        }

        @Override
        protected List<NewOrder> objectsFromResponse(Object object) {
            // The response is cast to OrderService.OrderResult, and batchHandleOrderOnClient runs
            // on it before its orders are returned.
            OrderService.OrderResult result = (OrderService.OrderResult) object;
            result.batchHandleOrderOnClient();
            return result.orders;
        }

        @Override
        protected LastIdPageResult paginationFromResponse(Object object) {
            // The paging state used for the next lastId comes from the page field of the same
            // result.
            return ((OrderService.OrderResult) object).page;
        }
    }
}
