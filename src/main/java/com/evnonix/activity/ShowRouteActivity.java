/*
 * Shows a saved commute route on a Baidu map, with home and company markers at the route's
 * coordinates and a driving route planned between its place names. The DriverRoute comes from the
 * "route" intent extra, and route_type decides which end is home. The planning answer arrives
 * later in the listener, which draws the first route line. Both branches of the search run from
 * home to company.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.model.CityBean;
import com.evnonix.model.DriverRoute;

public class ShowRouteActivity extends BaseActivity {
    MapView mapView;

    BaiduMap mBaidumap = null;
    RoutePlanSearch mSearch = null;
    TextView btnLeft;
    /**
     * These initial descriptors are recycled and replaced in drawStartAndEnd before any marker
     * uses them; onDestroy recycles the replacements.
     */
    BitmapDescriptor myStartBd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_home);
    BitmapDescriptor myEndBd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_company);
    TextView midTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_route);
        setTitle("\t\t查看地图");
        initViews();
        handleMap();
    }

    private void initViews() {
        RelativeLayout include = (RelativeLayout) findViewById(R.id.show_route_include);
        btnLeft = (TextView) include.findViewById(R.id.btn_left);
        midTitle = (TextView)include.findViewById(R.id.tv_title);
        midTitle.setText("路线地图");
        mapView = (MapView) findViewById(R.id.show_route_map);
    }

    /**
     * Requires a non-null "route" extra and a selected city, because both are used without checks.
     * The listener is set before drivingSearch so that the result can be received.
     */
    private void handleMap() {
        DriverRoute route = (DriverRoute) getIntent().getSerializableExtra("route");
        // 地图初始化
        mBaidumap = mapView.getMap();
        // 初始化搜索模块
        mSearch = RoutePlanSearch.newInstance();

        drawStartAndEnd(route);

        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // A missing result, or any error other than NO_ERROR, ends here with a toast and
                // leaves only the two markers on the map.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ShowRouteActivity.this.toast("抱歉，未找到结果", Toast.LENGTH_SHORT);
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    // 起终点或途经点地址有岐义
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    try {
                        // Draws only the first planned route line and zooms the camera to fit it.
                        // Any exception, such as one from an empty route list, is swallowed and
                        // leaves just the markers.
                        MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    } catch (Exception e) {
                    }
                }
            }

        });
        // Both nodes pair the selected city's short name with the route's place names, so the
        // planned path follows names rather than the stored coordinates that place the markers.
        CityBean city = CitySelectedManager.getInstance().getSelectedCity();
        PlanNode startPoint = PlanNode.withCityNameAndPlaceName(city.shortname, route.startname);
        PlanNode endPoint = PlanNode.withCityNameAndPlaceName(city.shortname, route.endname);
        // With type 1, start is home, so the search goes startname to endname. Any other type
        // makes end the home, so the search goes endname to startname; both run home to company.
        if (route.route_type == 1) {
            mSearch.drivingSearch(
                    new DrivingRoutePlanOption().from(startPoint).to(endPoint));
        } else {
            mSearch.drivingSearch(
                    new DrivingRoutePlanOption().from(endPoint).to(startPoint));
        }
    }

    //绘制厂区和家的区域mark
    private void drawStartAndEnd (DriverRoute route) {
        // The current descriptors are recycled first and then replaced with fresh ones that match
        // route_type.
        myStartBd.recycle();
        myEndBd.recycle();
        // Type 1 puts the home icon at the start coordinates and the company icon at the end.
        // Other types swap the icons, while the coordinates stay in place.
        if (route.route_type == 1) {
            myStartBd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_home);
            initMarker(route.start_latitude, route.start_longitude, myStartBd, 13);
            myEndBd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_company);
            initMarker(route.end_latitude, route.end_longitude, myEndBd, 14);
        } else {
            myStartBd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_company);
            initMarker(route.start_latitude, route.start_longitude, myStartBd, 13);
            myEndBd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_home);
            initMarker(route.end_latitude , route.end_longitude, myEndBd, 14);
        }
    }

    // 初始化标定点
    private void initMarker(double lat, double lon, BitmapDescriptor bd, int zIndex) {
        // The end marker gets z-index 14 and the start marker 13, so the end marker draws on top
        // where they overlap. A failure to add the overlay is ignored.
        LatLng markerPosition = new LatLng(lat, lon);
        MarkerOptions options = new MarkerOptions().position(markerPosition).icon(bd).zIndex(zIndex);
        if (mBaidumap != null && options != null) {
            try {
                mBaidumap.addOverlay(options);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Route overlay whose start and terminal markers use the small_point icon instead of the
     * library default; each call builds a new descriptor.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.small_point);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.small_point);
        }

    }

    /**
     * Releases the map view, the route search and the two marker descriptors. Recycling is wrapped
     * so that an error there is ignored during teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();

        if (mSearch != null) {
            mSearch.destroy();
        }
        try {
            myStartBd.recycle();
            myEndBd.recycle();
        } catch (Exception e) {
        }
    }

}
