/*
 * Shows the driver's temporary orders between a start place and an end place. newInstance flattens
 * two TempPlace values into the arguments, and onCreate restores them into fields that
 * orderListResultObservable sends as sixteen request values. handleResult rebuilds the from and to
 * TempPlace using the server's flags and places, stores the total in num and fills the adapter. It
 * then turns paging off and, when the host is TemporaryRouteListActivity, notifies it so it can
 * read getFrom, getTo and getNum. The load-more and refresh handlers are empty, so the single
 * result is the whole list.
 */
package com.evnonix.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evnonix.R;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.model.Order;
import com.evnonix.model.PlaceBean;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.order.activity.TemporaryRouteListActivity;
import com.evnonix.order.bean.GpsLocation;
import com.evnonix.order.bean.TempPlace;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.service.OrderService;
import com.evnonix.utils.CollectionUtils;

import java.util.Map;

import rx.Observable;

public class TemporaryOrderListFragment extends OrderBaseListFragment<OrderService.TempOrderListResult> implements
        AdapterView.OnItemClickListener {

    /**
     * Both from and to must be non-null; their flag, GPS location and place are each stored under
     * their own key.
     */
    public static TemporaryOrderListFragment newInstance(TempPlace from, TempPlace to) {
        TemporaryOrderListFragment fragment = new TemporaryOrderListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("from_flag", from.flag);
        bundle.putInt("to_flag", to.flag);
        bundle.putSerializable("from_gps", from.gpsLocation);
        bundle.putSerializable("to_gps", to.gpsLocation);

        bundle.putSerializable("from_place", from.placeBean);
        bundle.putSerializable("to_place", to.placeBean);
        fragment.setArguments(bundle);

        return fragment;
    }

    private int fromFlag;
    private int toFlag;
    private GpsLocation fromGps;
    private GpsLocation toGps;
    private PlaceBean fromPlace;
    private PlaceBean toPlace;

    /**
     * num, from and to are set only by handleResult or the public setters, so they stay 0 or null
     * until the first result arrives.
     */
    private int num;
    private TempPlace from;
    private TempPlace to;



    public TempPlace getFrom() {
        return from;
    }

    public int getNum() {
        return num;
    }

    @Override
    protected OrderDetailSource getOrderDetailSource() {
        return OrderDetailSource.ORDERS_TEMP;
    }

    @Override
    protected int getRole() {
        return 1;
    }

    public TempPlace getTo() {
        return to;
    }

    @Override
    protected void handleLoadMore(OrderService.TempOrderListResult result) {

    }

    @Override
    protected void handleRefreshResult(OrderService.TempOrderListResult result) {

    }

    @Override
    protected void handleResult(OrderService.TempOrderListResult result) {
        if (CollectionUtils.isEmpty(result.orders)) {
            viewLoadSuccessEmpty();
        } else {
            viewLoadSuccessNotEmpty();
            listView.setOnItemClickListener(this);
        }

        // Stores the server's total count, not the number of orders in the list.
        setNum(result.total);

        from = new TempPlace();

        // A flag of 1 keeps the GPS position from the arguments; any other value, for example 0,
        // becomes flag 2 with an empty GpsLocation. The place always comes from the server.
        if (result.start_flag == 1) {
            from.flag = 1;
            from.gpsLocation = fromGps;
            from.placeBean = result.start_place;
        } else {
            from.flag = 2;
            from.gpsLocation = new GpsLocation();
            from.placeBean = result.start_place;
        }

        // Assigns the same object that the field already holds, through the public setter.
        setFrom(from);

        // End point built by the same rule as the start point, using end_flag and end_place.
        to = new TempPlace();
        if (result.end_flag == 1) {
            to.flag = 1;
            to.gpsLocation = toGps;
            to.placeBean = result.end_place;
        } else {
            to.flag = 2;
            to.gpsLocation = new GpsLocation();
            to.placeBean = result.end_place;
        }

        setTo(to);

        Map<Long, Integer> map;
        if (getRole() == 0) {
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

        // Everything arrives in one response, so pull-load and the load-more view are both turned
        // off.
        listView.setPullLoadEnable(false);
        listView.setLoadMoreViewVisible(false);

        // Any other host activity gets no notice of the new from, to and num values.
        if (getActivity() instanceof TemporaryRouteListActivity) {
            ((TemporaryRouteListActivity) getActivity()).notifyTempLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromFlag = getArguments().getInt("from_flag");
            toFlag = getArguments().getInt("to_flag");
            fromGps = (GpsLocation) getArguments().getSerializable("from_gps");
            toGps = (GpsLocation) getArguments().getSerializable("to_gps");

            fromPlace = (PlaceBean) getArguments().getSerializable("from_place");
            toPlace = (PlaceBean) getArguments().getSerializable("to_place");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The order is looked up by row id, as in the go-now list.
        Order order = orderListAdapter.getItem((int) id);
        if (order.bookorder.currentstate < 4) {
            // 显示在订单地图界面
            Intent intent = new Intent(getActivity(), MapDetailActivity.class);
            intent.setAction("detail.map.order");
            intent.putExtra("order", order);
            intent.putExtra("role", 1);
            // Sends openFrom "5", where the go-now list sends "6".
            intent.putExtra("openFrom", "5");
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
    protected Observable<OrderService.TempOrderListResult> orderListResultObservable() {
        // Needs the arguments read in onCreate, since fromPlace, toPlace, fromGps and toGps are
        // used without null checks. A missing place location is replaced in place, so later
        // requests reuse the filled objects.
        if (fromPlace.location == null) {
            fromPlace.location = new GeoLocation();
        }
        if (toPlace.location == null) {
            toPlace.location = new GeoLocation();
        }
        // The GPS values go longitude then latitude, but the place coordinates go latitude then
        // longitude; the argument order must match driverTempOrderList.
        return orderService.driverTempOrderList(fromFlag, toFlag, fromGps.longitute, fromGps.latitude, toGps.longitute,
                toGps.latitude, fromPlace.name, fromPlace.district, fromPlace.cityid, toPlace.name, toPlace.district,
                toPlace.cityid, fromPlace.location.latitude, fromPlace.location.longitude, toPlace.location.latitude, toPlace.location.longitude);
    }

    public void setFrom(TempPlace from) {
        this.from = from;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTo(TempPlace to) {
        this.to = to;
    }

    @Override
    protected void viewEmptyClick() {
        super.viewEmptyClick();
        // After the base empty-view handling, the text is always replaced with the temporary-order
        // hint.
        emptyTv.setText(getString(R.string.temporary_order_empty_hint));
    }
}
