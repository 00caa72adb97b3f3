// Stand-in for the Baidu map samples' DrivingRouteOverlay: draws a driving route line with a
// start and a terminal marker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    /** The start icon; null draws the default one. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null) {
            return options;
        }
        List<LatLng> points = mRouteLine.getWayPoints();
        options.add(new PolylineOptions().points(points));
        options.add(new MarkerOptions().position(points.get(0)).icon(orDefault(getStartMarker())).zIndex(10));
        options.add(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(orDefault(getTerminalMarker())).zIndex(10));
        return options;
    }

    private static BitmapDescriptor orDefault(BitmapDescriptor descriptor) {
        // Falls back to the platform's star drawable. The SDK sample's overlay instead loads its
        // own start and end icons from assets.
        return descriptor != null ? descriptor : BitmapDescriptorFactory.fromResource(android.R.drawable.star_on);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
