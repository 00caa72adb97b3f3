// Stand-in for the Baidu map SDK's PolylineOptions (used by overlayutil.DrivingRouteOverlay).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPoints == null || mPoints.size() < 2) {
            throw new IllegalArgumentException("polyline needs at least 2 points");
        }
        Polyline polyline = new Polyline();
        polyline.points = new ArrayList<>(mPoints);
        return polyline;
    }
}
