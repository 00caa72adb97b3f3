// Stand-in for the Baidu map SDK's Projection: converts between map points and view pixels
// (Web Mercator scale around the map centre, the centre at the middle of the MapView).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double METRES_PER_DEGREE = 111319.49;
    private static final double METRES_PER_PIXEL_ZOOM0 = 156543.03392;

    private final MapStatus mStatus;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mStatus = status;
        mWidth = width;
        mHeight = height;
    }

    /** Pixels per degree of longitude; a degree of latitude is 1/cos(lat) times that. */
    private double pixelsPerDegree() {
        return METRES_PER_DEGREE * Math.pow(2, mStatus.zoom) / METRES_PER_PIXEL_ZOOM0;
    }

    private double latitudeStretch() {
        return 1 / Math.cos(Math.toRadians(mStatus.target.latitude));
    }

    public Point toScreenLocation(LatLng latLng) {
        double ppd = pixelsPerDegree();
        double x = mWidth / 2.0 + (latLng.longitude - mStatus.target.longitude) * ppd;
        double y = mHeight / 2.0 - (latLng.latitude - mStatus.target.latitude) * ppd * latitudeStretch();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double ppd = pixelsPerDegree();
        double lng = mStatus.target.longitude + (point.x - mWidth / 2.0) / ppd;
        double lat = mStatus.target.latitude - (point.y - mHeight / 2.0) / (ppd * latitudeStretch());
        return new LatLng(lat, lng);
    }
}
