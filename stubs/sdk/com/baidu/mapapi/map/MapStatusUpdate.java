// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng mTarget;     // null keeps the centre
    private final float mZoom;        // NaN keeps the zoom
    private final float mZoomDelta;

    MapStatusUpdate(LatLng target, float zoom, float zoomDelta) {
        mTarget = target;
        mZoom = zoom;
        mZoomDelta = zoomDelta;
    }

    MapStatus applyTo(MapStatus status) {
        LatLng target = mTarget != null ? mTarget : status.target;
        float zoom = Float.isNaN(mZoom) ? status.zoom : mZoom;
        return new MapStatus(target, zoom + mZoomDelta);
    }
}
