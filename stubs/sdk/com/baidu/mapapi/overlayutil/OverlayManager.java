// Stand-in for the Baidu map samples' OverlayManager: puts a group of overlays on a BaiduMap,
// removes them again and zooms the map to show them all.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The options drawn by addToMap. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** Not called by the map here (lines take no taps); subclasses may answer it. */
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /** Replaces what this manager drew before with the current options. */
    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /** Centres the map on the drawn overlays, zoomed so that their span fits. */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>();
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                points.add(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                points.addAll(((Polyline) overlay).getPoints());
            }
        }
        if (points.isEmpty()) {
            return;
        }
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        LatLng centre = new LatLng((south + north) / 2, (west + east) / 2);
        double span = Math.max(DistanceUtil.getDistance(new LatLng(south, west), new LatLng(north, west)),
                DistanceUtil.getDistance(new LatLng(centre.latitude, west), new LatLng(centre.latitude, east)));
        // About 300 pixels for the span: zoom z shows 156543 / 2^z metres a pixel.
        float zoom = span < 1 ? 18 : (float) Math.floor(Math.log(156543.03392 * 300 / span) / Math.log(2));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, Math.min(18, zoom)));
    }
}
