/*
 * Shows one booking order on a map: the view opens centred on the selected city, then requests the
 * booking order by the id in the passed order and hands the result, converted by OrderLocations,
 * to a MapNavigator that draws it. The zoom buttons and the traffic button share one click handler
 * that changes the map directly. initViews must run before a response can arrive, because it
 * creates the navigator that handleMap uses.
 */
package com.evnonix.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.newpage.position.util.MapNavigator;
import com.evnonix.model.CityBean;
import com.evnonix.model.Order;
import com.evnonix.order.tool.OrderLocations;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.ErrorMessages;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OrderMapFragment extends BaseFragment implements View.OnClickListener {

    private Order order;

    private MapView mapView;
    private ImageView mImageViewRoadInfo;
    private ImageView mImageViewZoomOut;
    private ImageView mImageViewZoomIn;
    /**
     * Created on the first request and reused by later views of this fragment.
     */
    private BookOrderService bookOrderService;
    private MapNavigator mMapNavigator = null;

    private void handleMap(Order order) {
        mMapNavigator.showOrderOnMap(OrderLocations.toNewOrder(order));
    }

    private void initViews(View view) {
        mapView = (MapView) view.findViewById(R.id.fragment_map_mapview);
        mImageViewRoadInfo = (ImageView) view.findViewById(R.id.iv_road_info);
        mImageViewZoomOut = (ImageView) view.findViewById(R.id.iv_zoom_out);
        mImageViewZoomIn = (ImageView) view.findViewById(R.id.iv_zoom_in);
        // The built-in zoom controls are hidden in favour of the zoom buttons, and traffic starts
        // off, so the icon set next shows the closed state.
        mapView.showZoomControls(false);
        mapView.getMap().setTrafficEnabled(false);
        updateTrafficIcon();
        CityBean cityBean = CitySelectedManager.getInstance().getSelectedCity();
        // Only a latitude above 1 recentres the map; a missing city or a latitude of 1 or below,
        // such as 0, keeps the map's default position.
        if (null != cityBean && cityBean.center_latitude > 1) {
            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(new LatLng(cityBean.center_latitude, cityBean.center_longitude));
            mapView.getMap().setMapStatus(mapStatus);
        }
        // The navigator is created last, once the map is configured. handleMap uses it, so
        // initViews must run first.
        mMapNavigator = new MapNavigator(getActivity(), mapView.getMap());
    }

    private void setListener() {
        mImageViewZoomOut.setOnClickListener(this);
        mImageViewZoomIn.setOnClickListener(this);
        mImageViewRoadInfo.setOnClickListener(this);
    }

    private void updateTrafficIcon() {
        mImageViewRoadInfo.setImageResource(mapView.getMap().isTrafficEnabled() ? R.drawable.map_road_info_open : R.drawable.map_road_info_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zoom_in:
                MapStatusUpdate zoomIn = MapStatusUpdateFactory.zoomIn();
                mapView.getMap().animateMapStatus(zoomIn);
                break;

            case R.id.iv_zoom_out:
                MapStatusUpdate zoomOut = MapStatusUpdateFactory.zoomOut();
                mapView.getMap().animateMapStatus(zoomOut);
                break;

            case R.id.iv_road_info:
                // Reads the map's current flag and inverts it; updateTrafficIcon then reads the
                // flag back, so the icon always follows the map, e.g. turning traffic on shows
                // map_road_info_open.
                mapView.getMap().setTrafficEnabled(!mapView.getMap().isTrafficEnabled());
                updateTrafficIcon();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_map, container, false);
        initViews(view);
        // Listeners are set after initViews because the buttons are only looked up there.
        setListener();
        // The fragment needs an arguments Bundle; when it holds no "order", no request is made and
        // only the city-centred map shows.
        order = (Order) getArguments().getSerializable("order");
        if (order != null) {
            if (bookOrderService == null) {
                bookOrderService = restAdapter.create(BookOrderService.class);
            }
            // The response is moved to the main thread before handleMap because drawing touches
            // the map view; a failure only shows a toast and leaves the map as initViews set it.
            asyncRequest(() ->
                    bookOrderService.getBookOrder(order.bookorder.id, 1, 2)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                if (mapView != null) {
                                    handleMap(o);
                                }
                            }, t -> toast(ErrorMessages.getMessage(t), 0)));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The navigator is released before the MapView whose map it draws on. Both stay null when
        // no view was ever created.
        if (null != mMapNavigator) {
            mMapNavigator.onDestroy();
        }
        if (null != mapView) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
