/*
 * Wraps a BaiduMap to draw either one location marker or an order's departure and destination
 * markers, plus a driving route between them that RoutePlanSearch delivers asynchronously to
 * mGetRoutePlanResultListener. Each marker carries a NaviInfo in its extra Bundle. When
 * mShowNaviInfoWindow is on, tapping a marker opens an info window, and tapping that window
 * launches turn-by-turn navigation in one of the external map apps found installed at construction
 * time. NaviInfo holds the raw BD-09 coordinates for the PACKAGE_NAVI_BAIDU app and GCJ-02 copies
 * for the PACKAGE_NAVI_GAODE app. Call onDestroy to release the route search.
 */
package com.evnonix.newpage.position.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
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
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.utils.CoordinateConverter;
import com.evnonix.view.dialog.CustomDialogFactory;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapNavigator {

    private static final String PACKAGE_NAVI_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_NAVI_GAODE = "com.autonavi.minimap";

    /**
     * These index values are stored as NaviMenuItem.kind and dispatched on in startNavi.
     */
    private static final int IDX_NAVI_BAIDU = 0;
    private static final int IDX_NAVI_GAODE = 1;

    private OverlayManager mOverlayManager = null;
    private BaiduMap mBaidumap = null;
    private Context mContext = null;
    private RoutePlanSearch mSearch = null;
    /**
     * Kept apart from mOverlayManager so that a new route can replace the previous one without
     * touching the markers.
     */
    private DrivingRouteOverlay mRouteOverlay = null;

    /**
     * Filled only once, in the constructor, so apps installed or removed later are not reflected.
     * Its size decides whether a tap shows a toast, starts navigation directly, or shows a
     * chooser.
     */
    private List<NaviMenuItem> mNaviMenuItems;

    /**
     * Defaults to false, so marker taps do nothing until setShowNaviInfoWindow(true) is called.
     * showLocationOnMap opens its window regardless of this flag.
     */
    private boolean mShowNaviInfoWindow = false;

    public MapNavigator(Context context, BaiduMap baidumap) {
        mContext = context;
        mBaidumap = baidumap;
        // The overlay manager and mSearch must exist before bindListener registers them as
        // listeners.
        mOverlayManager = createOverlayManager();
        mSearch = RoutePlanSearch.newInstance();
        buildNaviMenu();
        bindListener();
    }

    private void addOverlay(double latitude, double longtitude, int markerResId, NaviInfo info) {
        // (0, 0) is treated as "no location" and skipped. Only both coordinates being zero skips
        // the marker, so a point such as (0, 116.4) is still drawn.
        if (latitude != 0 || longtitude != 0) {
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(markerResId);
            LatLng ll = new LatLng(latitude, longtitude);
            Bundle bundleInfo = new Bundle();
            // The key must match the lookup in onMarkerClick. info may be null, as in
            // drawLocation, and then a tap on that marker opens nothing.
            bundleInfo.putSerializable("NaviInfo", info);
            OverlayOptions markerOptions = new MarkerOptions().position(ll).icon(bd)
                    .extraInfo(bundleInfo).zIndex(15);
            // This only queues the options; the marker appears when addToMap is called.
            mOverlayManager.getOverlayOptions().add(markerOptions);
        }
    }

    private void bindListener() {
        mBaidumap.setOnMarkerClickListener(mOverlayManager);
        mSearch.setOnGetRoutePlanResultListener(mGetRoutePlanResultListener);
    }

    private void buildNaviMenu() {
        mNaviMenuItems = new ArrayList<>();
        PackageManager pm = AppProxy.getInstance().getContext().getPackageManager();
        // Menu order follows the order of the installed-package list, not the IDX values, which is
        // why startNavi dispatches on kind rather than on position.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : pinfo) {
            if (packageInfo.packageName.equals(PACKAGE_NAVI_BAIDU)) {
                mNaviMenuItems.add(new NaviMenuItem("使用百度地图", IDX_NAVI_BAIDU));
            } else if (packageInfo.packageName.equals(PACKAGE_NAVI_GAODE)) {
                mNaviMenuItems.add(new NaviMenuItem("使用高德地图", IDX_NAVI_GAODE));
            }
        }
    }

    private CoordinateConverter.Coordinate convertBd09llToGcl02(double latitude, double longtitude) {
        CoordinateConverter.Coordinate coordinate = new CoordinateConverter.Coordinate(latitude, longtitude);
        coordinate = new CoordinateConverter()
                .from(CoordinateConverter.CoordinateType.bd09ll)
                .to(CoordinateConverter.CoordinateType.gcj02)
                .coord(coordinate)
                .convert();
        // A failed conversion falls back to (0, 0), so the Gaode intent would then carry lat=0.0
        // and lon=0.0.
        if (coordinate == null) {
            coordinate = new CoordinateConverter.Coordinate(0, 0);
        }
        return coordinate;
    }

    private View createInfoWindowView(final NaviInfo info) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_navi_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvName.setVisibility(View.VISIBLE);
        // The address line is hidden when empty, so the window shows only the name.
        tvAddress.setVisibility(TextUtils.isEmpty(info.address) ? View.GONE : View.VISIBLE);
        tvName.setText(TextUtils.isEmpty(info.name) ? "导航到此位置" : "导航到 " + info.name);
        tvAddress.setText(info.address);

        // With no supported app a toast is shown; with exactly one, navigation starts without
        // asking; with two, the chooser dialog is shown.
        view.setOnClickListener(v -> {
            if (mNaviMenuItems.size() == 0) {
                Toast.makeText(mContext, "没有安装百度地图或者高德地图，不能使用导航功能哦", Toast.LENGTH_SHORT).show();
            } else if (mNaviMenuItems.size() == 1) {
                startNavi(mNaviMenuItems.get(0), info);
            } else {
                showNaviDialog(info);
            }
        });

        return view;
    }

    private OverlayManager createOverlayManager() {
        return new OverlayManager(mBaidumap) {
            // This list is owned by this manager; drawLocation and drawStrartAndEnd clear it and
            // refill it through addOverlay.
            private List<OverlayOptions> optionsList = new ArrayList<>();

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return optionsList;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers from drawLocation carry a null NaviInfo, and showInfoWindow ignores
                // null, so only order endpoints react to taps.
                if (mShowNaviInfoWindow) {
                    Bundle bundle = marker.getExtraInfo();
                    if (bundle != null) {
                        NaviInfo info = (NaviInfo) bundle.getSerializable("NaviInfo");
                        showInfoWindow(info, marker.getPosition());
                    }
                }
                return false;
            }

            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }
        };
    }

    private void drawLocation(Location location) {
        // Old markers are removed and the queued options emptied first; otherwise each call would
        // stack new markers on top of the previous ones.
        mOverlayManager.removeFromMap();
        mOverlayManager.getOverlayOptions().clear();
        // No NaviInfo is attached here, because showLocationOnMap opens the info window directly
        // instead of waiting for a tap.
        addOverlay(location.latitude, location.longitude, R.drawable.position_point, null);
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    private void drawStrartAndEnd(NewOrder order) {
        mOverlayManager.removeFromMap();
        mOverlayManager.getOverlayOptions().clear();

        // The conversion is done here for the Gaode intent only; the markers and the Baidu intent
        // keep the original BD-09 values.
        CoordinateConverter.Coordinate coordinateA = convertBd09llToGcl02(order.deptLocation.latitude, order.deptLocation.longitude);
        CoordinateConverter.Coordinate coordinateB = convertBd09llToGcl02(order.destLocation.latitude, order.destLocation.longitude);

        NaviInfo dept_Info = new NaviInfo();
        dept_Info.name = order.deptLocation.name;
        dept_Info.address = order.deptLocation.address;
        dept_Info.latitude = order.deptLocation.latitude;
        dept_Info.longitude = order.deptLocation.longitude;
        dept_Info.gd_latitude = coordinateA.latitude;
        dept_Info.gd_longitude = coordinateA.longitude;

        NaviInfo dest_info = new NaviInfo();
        dest_info.name = order.destLocation.name;
        dest_info.address = order.destLocation.address;
        dest_info.latitude = order.destLocation.latitude;
        dest_info.longitude = order.destLocation.longitude;
        dest_info.gd_latitude = coordinateB.latitude;
        dest_info.gd_longitude = coordinateB.longitude;

        addOverlay(order.deptLocation.latitude, order.deptLocation.longitude, R.drawable.order_endpoint_start, dept_Info);
        addOverlay(order.destLocation.latitude, order.destLocation.longitude, R.drawable.order_endpoint_end, dest_info);
        mOverlayManager.addToMap();
        // This fits the camera to the two markers; when the route arrives, onGetDrivingRouteResult
        // zooms again to the route's extent.
        mOverlayManager.zoomToSpan();
    }

    private void showInfoWindow(final NaviInfo info, LatLng point) {
        if (info != null) {
            View view = createInfoWindowView(info);

            //定义用于显示该InfoWindow的坐标点
            LatLng pt = point;
            //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
            InfoWindow mInfoWindow = new InfoWindow(view, pt, -90);
            //显示InfoWindow
            mBaidumap.showInfoWindow(mInfoWindow);
            // Recenters the map on the point after the window is shown, with no zoom change.
            mBaidumap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pt));
        }
    }

    private void showNaviDialog(NaviInfo info) {
        // The dialog lists mNaviMenuItems through NaviMenuItem.toString, so which is a direct
        // index into the same list.
        CustomDialogFactory.showListDialog(mContext, true, "导航", mNaviMenuItems, (dialog, which) -> {
            NaviMenuItem naviMenuItem = mNaviMenuItems.get(which);
            startNavi(naviMenuItem, info);
        });
    }

    /**
     * Uses the unconverted BD-09 coordinates, with the current position as origin. A URI that
     * fails to parse, or a map app that is gone, is only logged and nothing is launched.
     */
    private void startBaiduNavi(NaviInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("intent://map/direction?");
        sb.append("origin=" + "我的位置");
        // Coordinates are appended as Java double text, and the name is URI-encoded so that spaces
        // or '|' do not break the parameter list.
        sb.append("&destination=latlng:" + info.latitude + "," + info.longitude + "|name:" + Uri.encode(info.name));
        sb.append("&mode=driving");
        sb.append("&output=html");
        sb.append("&src=demoapp|demoapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        try {
            // parseUri with flags 0 reads the intent: URI syntax, taking the scheme and target
            // package from the #Intent;...;end suffix.
            Intent intent = Intent.parseUri(sb.toString(), 0);
            mContext.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startGaodeNavi(NaviInfo info) {
        // These use the gd_ fields, that is the GCJ-02 coordinates, unlike the Baidu path.
        String lat = "&lat=" + info.gd_latitude;
        String lon = "&lon=" + info.gd_longitude;
        String poiname = "&poiname=" + Uri.encode(info.name);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Setting the package restricts resolution to that one app; if it has been uninstalled
        // since buildNaviMenu ran, the ActivityNotFoundException below is logged and nothing
        // opens.
        intent.setPackage(PACKAGE_NAVI_GAODE);

        // sourceApplication = 应用名称
        intent.setData(Uri.parse("androidamap://navi?sourceApplication=demoapp" + lat + lon + poiname + "&dev=0&style=4"));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startNavi(NaviMenuItem naviMenuItem, NaviInfo info) {
        // Any other kind value is ignored.
        if (naviMenuItem.kind == IDX_NAVI_BAIDU) {
            startBaiduNavi(info);
        } else if (naviMenuItem.kind == IDX_NAVI_GAODE) {
            startGaodeNavi(info);
        }
    }

    public boolean isShowNaviInfoWindow() {
        return mShowNaviInfoWindow;
    }

    public void onDestroy() {
        // Only the route search is released; markers and the route overlay remain on the map.
        mSearch.destroy();
    }

    public void setShowNaviInfoWindow(boolean showNaviInfoWindow) {
        this.mShowNaviInfoWindow = showNaviInfoWindow;
    }

    public void showLocationOnMap(Location location) {
        // The marker is drawn first so that the info window opened below sits on top of a fresh
        // map, with its tap-to-navigate handler already bound to this location's NaviInfo.
        drawLocation(location);

        CoordinateConverter.Coordinate coordinate
                = convertBd09llToGcl02(location.latitude, location.longitude);

        NaviInfo info = new NaviInfo();
        info.name = location.name;
        info.address = location.address;
        info.latitude = location.latitude;
        info.longitude = location.longitude;
        info.gd_latitude = coordinate.latitude;
        info.gd_longitude = coordinate.longitude;

        showInfoWindow(info, new LatLng(location.latitude, location.longitude));
    }

    public void showOrderOnMap(NewOrder order) {
        drawStrartAndEnd(order);
        // Route planning uses the unconverted BD-09 coordinates, the same ones the markers use.
        PlanNode stNode = PlanNode.withLocation(new LatLng(order.deptLocation.latitude, order.deptLocation.longitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(order.destLocation.latitude, order.destLocation.longitude));
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption()
                .from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
        // The route overlay is separate from mOverlayManager, so the previous order's route is
        // removed here.
        if (mRouteOverlay != null) {
            mRouteOverlay.removeFromMap();
        }
        // This search is asynchronous; the result arrives later in onGetDrivingRouteResult.
        mSearch.drivingSearch(drivingRoutePlanOption);
    }

    /**
     * Only drivingSearch is ever issued, so the walking and transit callbacks are left empty.
     */
    private OnGetRoutePlanResultListener mGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Null results and ambiguous-address results are dropped silently. Any error other
            // than NO_ERROR also falls through the next check without any message.
            if (drivingRouteResult == null || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();

                if (routeLines != null && routeLines.size() != 0) {
                    // Only the first of the returned route lines is drawn.
                    DrivingRouteLine routeLine = routeLines.get(0);
                    if (routeLine == null) {
                        Toast.makeText(mContext, "抱歉，获取到的路线为空，请检查！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Removed again here because another route may have been drawn between the
                    // search request and this result, for example when two showOrderOnMap calls
                    // overlap; each result that arrives then replaces the one before it.
                    if (mRouteOverlay != null) {
                        mRouteOverlay.removeFromMap();
                    }
                    MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
                    mRouteOverlay = overlay;
                    overlay.setData(routeLine);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                } else {
                    Toast.makeText(mContext, "抱歉，获取到的路线为空，请检查！", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // Both ends use the same small_point icon, so they stay distinct from the start and
            // end markers drawn by drawStrartAndEnd at the same spots.
            return BitmapDescriptorFactory.fromResource(R.drawable.small_point);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.small_point);
        }
    }

    private class NaviMenuItem {
        String name;
        int kind;

        public NaviMenuItem(String name, int kind) {
            this.name = name;
            this.kind = kind;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Serializable so it can be stored in a marker's extra Bundle. latitude/longitude are BD-09
     * and gd_latitude/gd_longitude are the GCJ-02 values from convertBd09llToGcl02.
     */
    class NaviInfo implements Serializable {
        double latitude;
        double longitude;
        double gd_latitude;
        double gd_longitude;
        String name;
        String address;

        /**
         * The private constructor means only MapNavigator creates instances.
         */
        private NaviInfo() {
        }
    }
}
