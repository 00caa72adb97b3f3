// Stand-in for the Baidu map SDK's BaiduMap: keeps the map state (centre, zoom, overlays, position
// dot, info window) of its MapView and dispatches touches to the app's listeners. Draws no tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Tiananmen, Beijing (BD-09), the centre before the app moves the map. */
    private static final LatLng DEFAULT_CENTER = new LatLng(39.915119, 116.403963);

    private final MapView mMapView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(DEFAULT_CENTER, 12);
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;
    private InfoWindow mInfoWindow;
    private OnMapTouchListener mOnMapTouchListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
        mMapView.invalidate();
    }

    /** Applied at once: there is no animation to wait for. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Projection getProjection() {
        return new Projection(mStatus, mMapView.getWidth(), mMapView.getHeight());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        mOverlays.add(overlay);
        mMapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        mMapView.invalidate();
    }

    /** The overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(mOverlays));
    }

    public void clear() {
        for (Overlay overlay : getOverlays()) {
            overlay.remove();
        }
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        // Centres the view in the MapView and ignores the window's position and yOffset. The SDK
        // draws it above that map point, shifted by yOffset.
        mMapView.addView(infoWindow.view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.view);
            mInfoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored and no position dot is drawn, whereas the SDK shows its location
        // layer once this is on.
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mMapView.invalidate();
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setTrafficEnabled(boolean enabled) {
        // The flag is only stored; the SDK draws live traffic on the map when it is enabled.
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mOnMapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    void onTouch(MotionEvent event) {
        if (mOnMapTouchListener != null) {
            mOnMapTouchListener.onTouch(event);
        }
    }

    /** Moves the centre so the map follows a drag of (dx, dy) pixels. */
    void panBy(float dx, float dy) {
        Point centre = new Point(Math.round(mMapView.getWidth() / 2f - dx), Math.round(mMapView.getHeight() / 2f - dy));
        setMapStatus(MapStatusUpdateFactory.newLatLng(getProjection().fromScreenLocation(centre)));
    }

    /** A tap hits the top-most marker within radius pixels of it. */
    void onTap(float x, float y, float radius) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker && (hit == null || overlay.zIndex >= hit.zIndex)) {
                Point p = projection.toScreenLocation(((Marker) overlay).position);
                if (Math.hypot(p.x - x, p.y - y) <= radius) {
                    hit = (Marker) overlay;
                }
            }
        }
        if (hit != null && mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(hit);
        }
    }
}
