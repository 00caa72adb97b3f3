// Stand-in for the Baidu location SDK's LocationClient. There is no positioning: each start or
// requestLocation hands the listeners, on the main thread, the configured fix. The fix is set
// with setMockLocation (null: locating fails) or the system properties
// baidu.location.latitude / baidu.location.longitude; by default it is Tiananmen, Beijing (BD-09),
// a network fix of 40 m radius.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static BDLocation sMockLocation = new BDLocation(
            Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915119")),
            Double.parseDouble(System.getProperty("baidu.location.longitude", "116.403963")),
            40f, BDLocation.TypeNetWorkLocation);

    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    /** The fix every client reports from now on; null makes every request fail. */
    public static void setMockLocation(BDLocation location) {
        sMockLocation = location;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        BDLocation fix = sMockLocation != null ? sMockLocation
                : new BDLocation(0, 0, 0f, BDLocation.TypeServerError);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(fix);
            }
        });
        return 0;
    }
}
