/*
 * Singleton that drives the Baidu LocationClient and passes its results to registered
 * LocationListener objects. The SDK callback treats GPS and network fixes as success and anything
 * else as failure. On success it may ask CityManager to locate the city, caches the fix in
 * mLastLocation and NetworkLocationInfo, then notifies the listeners. getLastLocation hands out
 * the cache only while it is under five minutes old. Foreground and background broadcasts clear
 * NetworkLocationInfo; the foreground one also starts a new locate.
 */
package com.evnonix.utils.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evnonix.TTYCApplication;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.utils.GeoUtils;
import com.evnonix.utils.NetworkLocationInfo;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class UserLocationManager {
    private static final String TAG = UserLocationManager.class.getSimpleName();

    public interface LocationListener {
        void onLocation(GeoLocation location);

        void onFailed();
    }

    private static UserLocationManager mInstance = null;

    private GeoLocation mLastLocation = null;       // 最近一次定位到的位置

    private LocationClient mLocationClient = null;  // 百度定位客户端
    /**
     * Listeners are weak keys with unused values, so a listener that nothing else holds strongly
     * can drop out before it is notified.
     */
    private WeakHashMap<LocationListener, Void> mListeners = new WeakHashMap<>();

    private static final long MIN_INTERVAL_LOCATE_MILLS = 1 * 60 * 1000;    // 最小时间间隔
    /**
     * 1 * 60 * 5 * 1000 = 300000 ms, that is five minutes.
     */
    private static final long MAX_INTERVAL_LOCATION_VALID = 1 * 60 * 5 * 1000;      // 有效的位置时间间隔
    /**
     * 5 * 1000 = 5000, compared against GeoUtils.getDistanceMeters.
     */
    private static final long MIN_DISTANCE_CITY_LOCATE = 5 * 1000;          // 定位中心城市的最小范围

    private BDLocationListener mBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location, or any location type other than GPS or network, counts as failure.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
                onLocationFailed();
            } else {
                onLocationSuccess(location);
            }

        }
    };

    private BroadcastReceiver mForegroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the stored network location and asks for a new fix.
            NetworkLocationInfo.setLastLocation(null);
            startLocate();
        }
    };

    private BroadcastReceiver mBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkLocationInfo.setLastLocation(null);
            stopLocate();
        }
    };

    /**
     * The instance is created on first call, and its constructor registers broadcast receivers on
     * TTYCApplication.getInstance(), which must already exist.
     */
    public static UserLocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserLocationManager();
        }

        return mInstance;
    }

    private UserLocationManager() {
        registerReceiver();
    }

    /**
     * 是否满足定位时间间隔
     */
    private boolean isMeetLocateInterval() {
        // Always returns true, so startLocate always calls start.
        return true;
    }

    public static boolean isOpenLocationService() {
        LocationManager locationManager = (LocationManager) TTYCApplication.mContext.getSystemService(TTYCApplication.mContext.LOCATION_SERVICE);
        boolean enable = false;
        try {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // True if either provider is on. Any exception leaves enable false, so errors read as
            // services being off.
            enable = gpsEnabled || networkEnabled;
        } catch (Throwable ignored) {
        }

        return enable;
    }

    /**
     * 定位是否仍然有效
     */
    private boolean isValidLocation(GeoLocation location) {
        // Example: a fix stamped at time t is valid at t + 4 min and stale at t + 6 min. Taking
        // the absolute value means a clock moved backwards also ages the fix.
        return !GeoLocation.isNull(location) && Math.abs(System.currentTimeMillis() - location.time) < MAX_INTERVAL_LOCATION_VALID;
    }

    /**
     * 通知定位失败
     */
    private void notifyLocateFailed() {
        // The keys are copied first because a listener such as LocationObservable's callback
        // removes itself during the loop, which would otherwise change the map while it is being
        // iterated.
        ArrayList<LocationListener> listeners = new ArrayList<>(mListeners.keySet());
        // 定位失败
        for (LocationListener listener : listeners) {
            listener.onFailed();
        }
    }

    /**
     * 通知定位成功
     */
    private void notifyLocateSuccess(GeoLocation geo) {
        Log.d(TAG, "Notify Location is longitude=" + geo.longitude + ", latitude=" + geo.latitude);
        ArrayList<LocationListener> listeners = new ArrayList<>(mListeners.keySet());
        // 定位成功
        for (LocationListener listener : listeners) {
            listener.onLocation(geo);
        }
    }

    /**
     * 定位失败
     */
    private void onLocationFailed() {
        notifyLocateFailed();
    }

    /**
     * 定位成功
     */
    private void onLocationSuccess(BDLocation location) {
        Log.d(TAG, "BDLocation geo is longitude=" + location.getLongitude() + ", latitude=" + location.getLatitude());

        // 如果与上一次定位相聚「一定的范围」, 同时早已经定位到该中心城市，那么不做中心城市的定位
        if (mLastLocation == null || CityManager.getInstance().getCurrentCity() == null
                || GeoUtils.getDistanceMeters(location.getLongitude(), location.getLatitude(), mLastLocation.longitude, mLastLocation.latitude) > MIN_DISTANCE_CITY_LOCATE) {
            Log.d(TAG, "Locate current city!");
            CityManager.getInstance().locateCity(location.getLongitude(), location.getLatitude());
        }

        // The cache is replaced only after the distance check, so that check compares against the
        // previous fix.
        mLastLocation = new GeoLocation(location);
        NetworkLocationInfo.setLastLocation(mLastLocation);
        notifyLocateSuccess(mLastLocation);
    }

    public static void openLocationService(Context context) {
        // Opens the system screen where the user can turn on location providers.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 注册需要监听的广播
     */
    private void registerReceiver() {
        {
            IntentFilter intentFilter = new IntentFilter();                     /* 注册回到前台定位 */
            intentFilter.addAction("APP_ENTER_FOREGROUND_BROADCAST");
            TTYCApplication.getInstance().registerReceiver(mForegroundReceiver, intentFilter);
        }
        {
            IntentFilter intentFilter = new IntentFilter();                     /* 注册程序退到后台 */
            intentFilter.addAction("APP_ENTER_BACKGROUND_BROADCAST");
            TTYCApplication.getInstance().registerReceiver(mBackgroundReceiver, intentFilter);
        }
    }

    private void start() {
        // The client and its options are built once and reused on every later call.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(TTYCApplication.mContext);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setAddrType("all");
            option.setCoorType("bd09ll");
            // A scan span of 0 asks for one fix per request instead of periodic updates, which is
            // why each startLocate has to call start again.
            option.setScanSpan(0);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mLocationClient.setLocOption(option);

            mLocationClient.registerLocationListener(mBDLocationListener);
        }

        // A client that is already running is asked for another fix; otherwise starting it
        // triggers the first fix.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    public void addLocationListener(LocationListener listener) {
        mListeners.put(listener, null);
    }

    public GeoLocation getLastLocation() {
        // Returns null when the cache is empty, near zero or stale, which leads LocationObservable
        // to start a new locate.
        return isValidLocation(mLastLocation) ? mLastLocation : null;
    }

    public void removeLocationListener(LocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 开始定位
     */
    public void startLocate() {
        if (mLastLocation == null) {
            start();
        } else {
            if (isMeetLocateInterval()) {
                start();
            } else {
                notifyLocateSuccess(mLastLocation);
            }
        }
    }

    public void stopLocate() {
    }
}
