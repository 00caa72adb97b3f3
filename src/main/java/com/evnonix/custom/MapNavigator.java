/*
 * Draws an order's driver and passenger points on a BaiduMap, asks for a driving route between the
 * passenger's start and end, and hands a tapped passenger marker off to an installed map app. The
 * constructor builds the marker overlay manager, the route search and the menu of installed map
 * apps, then wires the marker and route listeners, so both listeners exist before showOrderOnMap
 * is first called. showOrderOnMap redraws the markers and starts an asynchronous route search
 * whose callback replaces mRouteOverlay. Passenger markers carry a NaviInfo in their extra bundle;
 * tapping one opens an info window whose click shows the app menu, and the chosen entry launches
 * that app with the stored coordinates. onDestroy releases the route search.
 */
package com.evnonix.custom;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.crashlytics.android.Crashlytics;
import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.model.Order;
import com.evnonix.position.Location;
import com.evnonix.utils.CoordConverter;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapNavigator {

    /**
     * The package names are matched against installed packages in buildNaviMenu; the IDX values
     * are stored as NaviMenuItem.kind and compared in showNaviDialog to pick the launch method.
     */
    private static final String PACKAGE_NAVI_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_NAVI_GAODE = "com.autonavi.minimap";
    private static final int IDX_NAVI_BAIDU = 0;
    private static final int IDX_NAVI_GAODE = 1;
    /**
     * Holds the four order markers; its option list is cleared and refilled on every
     * drawStrartAndEnd call.
     */
    private OverlayManager mOverlayManager = null;

    private BaiduMap mBaidumap = null;

    private Context mContext = null;

    /**
     * Filled once in the constructor and empty when neither package is installed, which the info
     * window click checks before opening the dialog.
     */
    private List<NaviMenuItem> mNaviMenuItems;

    private RoutePlanSearch mSearch = null;

    /**
     * Current route overlay; null before the first drawn route and again from showOrderOnMap until
     * a new result is drawn.
     */
    private DrivingRouteOverlay mRouteOverlay = null;

    public MapNavigator(Context context, BaiduMap baiduMap) {
        mContext = context;
        mBaidumap = baiduMap;
        mOverlayManager = createOverlayManager();
        mSearch = RoutePlanSearch.newInstance();
        buildNaviMenu();
        bindListener();
    }

    /**
     * Returns an OverlayManager whose options list is the mutable list that addOverlay fills;
     * bindListener registers this same object as the map's marker click listener.
     */
    private OverlayManager createOverlayManager() {
        return new OverlayManager(mBaidumap) {

            private List<OverlayOptions> optionsList = new ArrayList<>();

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return optionsList;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers with no bundle or with a null NaviInfo, as the driver markers have, get
                // no info window.
                Bundle bundle = marker.getExtraInfo();
                if(bundle == null) return false;
                NaviInfo naviInfo = (NaviInfo) bundle.getSerializable("NaviInfo");
                if(naviInfo == null) return false;

                View view = createInfoWindowView(naviInfo);
                LatLng ll = marker.getPosition();
                // The window is anchored at the marker position with a fixed vertical pixel
                // offset, and the map then pans to centre on that point.
                InfoWindow infoWindow = new InfoWindow(view, ll, -65);

                mBaidumap.showInfoWindow(infoWindow);

                mBaidumap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

                // Returns false for every marker, whether or not a window was shown.
                return false;
            }
        };
    }

    /**
     * latLng keeps the coordinates exactly as passed in and is used by startBaiduNavi; gpsLatLng
     * holds the gcj02-converted copy and is used by startGaodeNavi.
     */
    class NaviInfo implements Serializable {
        String name;
        String address;
        Location latLng;
        Location gpsLatLng;

        private NaviInfo() {}
    }

    private View createInfoWindowView(final NaviInfo naviInfo) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_navi_item, null);

        view.setOnClickListener((v) -> {
            // With no supported app installed the click only shows a toast instead of an empty
            // dialog.
            if (mNaviMenuItems.size() == 0) {
                Toast.makeText(mContext, "没有安装百度地图或者高德地图，不能使用导航功能哦", Toast.LENGTH_SHORT).show();
                return;
            }
            showNaviDialog(naviInfo);
        });

        return view;
    }

    public void onDestroy() {
        mSearch.destroy();
    }

    public void showOrderOnMap(Order order) {

        // Markers are redrawn and the old route removed at once, so the previous order's route is
        // not left on the map while the new search is pending.
        drawStrartAndEnd(order);

        if (mRouteOverlay != null) {
            mRouteOverlay.removeFromMap();
            mRouteOverlay = null;
        }

        PlanNode stNode = PlanNode.withLocation(new LatLng(order.passengerPlace.startLat, order.passengerPlace.startLng));
        PlanNode edNode = PlanNode.withLocation(new LatLng(order.passengerPlace.endLat, order.passengerPlace.endLng));

        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption()
                .from(stNode).to(edNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);

        // Asynchronous, using the distance-first driving policy; the result arrives in
        // mGetRoutePlanResultListener.
        mSearch.drivingSearch(drivingRoutePlanOption); // 发起驾车线路规划请求

    }

    private void drawStrartAndEnd(Order order) {

        // The old markers are taken off the map before their options are cleared; clearing alone
        // would leave them drawn.
        mOverlayManager.removeFromMap();
        mOverlayManager.getOverlayOptions().clear();

        Location startLatLng = new Location();
        startLatLng.lat = order.passengerPlace.startLat;
        startLatLng.lng = order.passengerPlace.startLng;

        Location endLatLng = new Location();
        endLatLng.lat = order.passengerPlace.endLat;
        endLatLng.lng = order.passengerPlace.endLng;

        // The booking's start or end name serves as both name and address.
        NaviInfo passengerStartNaviInfo = createNaviInfo(order.bookorder.startname,
                order.bookorder.startname, startLatLng);

        NaviInfo passengerEndNaviInfo = createNaviInfo(order.bookorder.endname,
                order.bookorder.endname, endLatLng);

        // Driver markers get no NaviInfo, so tapping them opens nothing; a point at exactly 0,0 is
        // skipped by addOverlay, so such driver coordinates leave only the passenger markers.
        addOverlay(order.driverPlace.startLat, order.driverPlace.startLng, R.drawable.map_icon_driver_start, null);
        addOverlay(order.driverPlace.endLat, order.driverPlace.endLng, R.drawable.map_icon_driver_end, null);
        addOverlay(order.passengerPlace.startLat, order.passengerPlace.startLng, R.drawable.map_icon_passenger_start, passengerStartNaviInfo);
        addOverlay(order.passengerPlace.endLat, order.passengerPlace.endLng, R.drawable.map_icon_passenger_end, passengerEndNaviInfo);

        // zoomToSpan fits the camera to the markers just added.
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();
    }

    private void addOverlay(double lat, double lng, int resId, NaviInfo naviInfo) {
        // A point is skipped only when both coordinates are zero; for example lat 0 with lng 116.3
        // is still drawn.
        if (lat != 0 || lng != 0) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);
            LatLng latLng = new LatLng(lat, lng);

            Bundle bundle = new Bundle();
            // A null NaviInfo is stored as well, which onMarkerClick reads back as no info.
            bundle.putSerializable("NaviInfo", naviInfo);

            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .extraInfo(bundle)
                    .zIndex(15);
            mOverlayManager.getOverlayOptions().add(overlayOptions);
        }
    }

    private void bindListener() {
        mBaidumap.setOnMarkerClickListener(mOverlayManager);
        // The route listener is the field initialised at declaration, so it is already set when
        // the constructor calls this.
        mSearch.setOnGetRoutePlanResultListener(mGetRoutePlanResultListener);
    }

    private OnGetRoutePlanResultListener mGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // 获取步行线路规划结果
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            // 获取公交换乘路径规划结果
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // Null and ambiguous-address results are dropped silently, and any other error besides
            // NO_ERROR also ends without a message.
            if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<DrivingRouteLine> drivingRouteLines = result.getRouteLines();
                if (drivingRouteLines != null && drivingRouteLines.size() != 0) {
                    // Only the first returned route line is drawn.
                    DrivingRouteLine line = drivingRouteLines.get(0);
                    if (line != null) {
                        // Any overlay drawn by an earlier result is removed before the new one
                        // takes its place.
                        if (mRouteOverlay != null) {
                            mRouteOverlay.removeFromMap();
                        }
                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
                        mRouteOverlay = overlay;
                        overlay.setData(line);
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        return;
                    }
                }
                // Reached only for NO_ERROR results whose line list is null, empty or starts with
                // a null line.
                Toast.makeText(mContext, "抱歉，获取到的路线为空，请检查！", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void buildNaviMenu() {

        mNaviMenuItems = new ArrayList<>();

        // Queries the package manager through AppContainer's context rather than mContext; menu
        // order follows the order the package manager returns the packages.
        List<PackageInfo> packageInfos = AppContainer.getInstance().getContext().getPackageManager().getInstalledPackages(0);

        for (PackageInfo pi : packageInfos) {

            if (pi.packageName.equals(PACKAGE_NAVI_BAIDU)) {
                mNaviMenuItems.add(new NaviMenuItem("使用百度地图", IDX_NAVI_BAIDU));

            } else if (pi.packageName.equals(PACKAGE_NAVI_GAODE)) {
                mNaviMenuItems.add(new NaviMenuItem("使用高德地图", IDX_NAVI_GAODE));
            }
        }
    }

    /**
     * toString returns the label because ArrayAdapter shows each item's toString as the row text.
     */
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
     * Draws the route with the same small point icon for its start and terminal markers.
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
     * Shows a dialog with a custom list layout, a title and one row per item, passes the tapped
     * position to dialogListener and then dismisses. A null or empty title throws
     * IllegalArgumentException before any dialog is built.
     */
    public <T> AlertDialog showListDialog(Context context,
                                          boolean canCancel,
                                          CharSequence mTitle,
                                          List<T> itemList,
                                          DialogInterface.OnClickListener dialogListener) {
        if (TextUtils.isEmpty(mTitle)) {
            throw new IllegalArgumentException(
                    "AlertDialog title can not be empty...");
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        // show() comes before setContentView so the custom layout replaces the content the
        // AlertDialog installs when first shown, and the title and list views can be found only
        // afterwards.
        dialog.show();
        dialog.setCanceledOnTouchOutside(canCancel);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_style_list);

        TextView titleTextView = (TextView) dialog
                .findViewById(R.id.title);
        ListView dialogListView = (ListView) dialog
                .findViewById(R.id.dialog_list);

        titleTextView.setText(mTitle);
        ArrayAdapter<T> adapter = new ArrayAdapter<>(context,
                R.layout.dialog_style_list_item, R.id.list_item, itemList);
        dialogListView.setAdapter(adapter);

        dialogListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // position is a valid index into itemList because the adapter wraps that same list.
            if (dialogListener != null) {
                dialogListener.onClick(dialog, position);
            }
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * The given point is kept as latLng and its gcj02 conversion goes into gpsLatLng.
     */
    private NaviInfo createNaviInfo(String name, String address, Location GpsLatLng) {
        NaviInfo naviInfo = new NaviInfo();
        naviInfo.name = name;
        naviInfo.address = address;
        naviInfo.latLng = GpsLatLng;
        naviInfo.gpsLatLng = convertBd09llToGcl02(GpsLatLng);
        return naviInfo;
    }

    /**
     * Converts with CoordConverter from bd09ll to gcj02. If convert returns null, the failure is
     * logged and the input Location itself is returned, so gpsLatLng then shares one object with
     * latLng; otherwise a new Location is returned and the input stays untouched.
     */
    private Location convertBd09llToGcl02(Location blatLng) {

        CoordConverter.Coord blatLngCoord = new CoordConverter.Coord(blatLng.lat, blatLng.lng);
        CoordConverter.Coord glatLngCoord = new CoordConverter()
                .from(CoordConverter.CoordType.bd09ll)
                .to(CoordConverter.CoordType.gcj02)
                .coord(blatLngCoord).convert();

        if (glatLngCoord == null) {
            String error = "百度经纬度坐标转成国测局加密的坐标错误！百度经纬度坐标：" + blatLngCoord.toString();
            // An exception from the logging call is swallowed so a failed log cannot stop
            // createNaviInfo.
            try {
                Crashlytics.log(error);
            } catch (Exception ignored) {
            }
        } else {
            blatLng = new Location();
            blatLng.lat = glatLngCoord.lat;
            blatLng.lng = glatLngCoord.lng;
        }

        return blatLng;
    }

    private void showNaviDialog(NaviInfo naviInfo) {
        showListDialog(mContext, true, "导航", mNaviMenuItems, (dialog, which) -> {
            // which indexes mNaviMenuItems, the same list the dialog displays.
            NaviMenuItem menuItem = mNaviMenuItems.get(which);
            if (menuItem.kind == IDX_NAVI_BAIDU) {
                startBaiduNavi(naviInfo);
            } else if (menuItem.kind == IDX_NAVI_GAODE) {
                startGaodeNavi(naviInfo);
            }
        });
    }

    private void startBaiduNavi(NaviInfo naviInfo) {

        StringBuilder stringBuilder = new StringBuilder();
        // Builds an intent: URI carrying the destination latitude and longitude from latLng and
        // the name passed through Uri.encode so its characters cannot break the query;
        // Intent.parseUri turns it into an intent for the package named in its trailer.
        stringBuilder.append("intent://map/direction?")
                .append("origin=我的位置")
                .append("&destination=latlng:")
                .append(naviInfo.latLng .lat + ",")
                .append(naviInfo.latLng .lng + "|name:" + Uri.encode(naviInfo.name))
                .append("&mode=driving")
                .append("&output=html")
                .append("&src=ttyc|ttyc#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        try {
            Intent intent = Intent.parseUri(stringBuilder.toString(), 0);
            mContext.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // A malformed URI or a map app that is gone is only printed. No activity starts and
            // the user is not told.
            e.printStackTrace();
        }
    }

    private void startGaodeNavi(NaviInfo naviInfo) {

        // Uses the converted gcj02 coordinates, unlike the Baidu launch.
        String destinationLat = "&lat=" + naviInfo.gpsLatLng.lat;
        String destinationLon = "&lon=" + naviInfo.gpsLatLng.lng;
        String destinationName = "&poiname=" + Uri.encode(naviInfo.name);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage limits resolution to that single app; if it is missing, startActivity throws
        // ActivityNotFoundException, which is only printed.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse("androidamap://navi?sourceApplication=ttyc" +
                destinationLat +
                destinationLon +
                destinationName + "&dev=0&style=4"));
        try {
            mContext.startActivity(intent);// 启动调用
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
