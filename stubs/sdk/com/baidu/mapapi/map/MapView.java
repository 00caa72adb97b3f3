// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a BaiduMap. It draws no
// map; it passes touches to the map (touch listener, drag to pan, tap on a marker) and hosts the
// info window view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private boolean mZoomControlsShown = true;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        // The flag is only stored; the SDK's MapView shows or hides its zoom buttons.
        mZoomControlsShown = show;
    }

    /**
     * Empty here, while the SDK's MapView resumes and pauses its map rendering along with the
     * activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.onTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                if (!mDragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                mDragging = true;
                mMap.panBy(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mMap.onTap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
                }
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
