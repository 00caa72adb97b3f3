/*
 * Holds the device location from Baidu's LocationClient for the whole process. The lazily created
 * singleton registers two broadcast receivers. A foreground broadcast calls startLocate, and a
 * background broadcast calls stopLocate. Each result reaches LocationListenerImpl. GPS and network
 * fixes are stored with a timestamp and pushed to listeners, and anything else is reported as a
 * failure. Listeners are held weakly, and isLocationValid reports whether the last fix is under
 * five minutes old. getInstance does no locking.
 */
package com.evnonix.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evnonix.TTYCApplication;
import com.evnonix.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class UserLocationManager {

    private static UserLocationManager sInstance;
    private LocationClient mLocationClient;
    private BDLocation mCurrentLocation;
    private LocationListenerImpl mLocationListener = new LocationListenerImpl();
    /**
     * Wall-clock millis of the last successful fix, 0 before any. It is static, unlike
     * mCurrentLocation.
     */
    private static long lastLocationTimeMills = 0;
    /**
     * Used as a weak set with null values. A listener with no other strong reference can be
     * dropped, so callers must keep their own reference.
     */
    private WeakHashMap<UserLocationManagerListener, Void> mListeners = new WeakHashMap<UserLocationManagerListener, Void>();

    public static UserLocationManager getInstance() {

        if (sInstance == null) {
            sInstance = new UserLocationManager();
        }

        return sInstance;
    }

    /**
     * As a singleton, the receivers are registered once per process.
     */
    private UserLocationManager() {
        registerReceiver();
    }

    /**
     * The first call builds the client, sets its options and attaches mLocationListener. Later
     * calls reuse the client. A started client is asked for a fresh fix, and one that is not
     * started is started.
     */
    public void startLocate() {
        Log.d("ClientInfo", "startLocate");
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(TTYCApplication.mContext);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(false); // 关闭GPS
            option.setAddrType("all");// 返回的定位结果包含地址信息
            option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
            option.setScanSpan(0); // 设置发起定位请求的间隔时间为0
            option.disableCache(true);// 禁止启用缓存定位
            option.setPoiExtraInfo(false);
            option.setPriority(1);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(mLocationListener);
        }

        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    public BDLocation getmCurrentLocation() {
        return mCurrentLocation;
    }

    public void stopLocate() {

    }

    private class LocationListenerImpl implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                int code = location.getLocType();
                // Any other type code counts as a failure, and mCurrentLocation keeps its previous
                // value.
                if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation) {
                    onGetLocation(location);
                } else {
                    onFailed();
                }
            } else {
                onFailed();
            }
        }

        @Override
        public void onReceivePoi(BDLocation arg0) {
        }
    }

    /**
     * Registered on the application object; the action strings in registerReceiver must match what
     * the broadcasters send.
     */
    private BroadcastReceiver forgroudReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("");
            startLocate();
        }
    };

    private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("");
            stopLocate();
        }
    };

    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("APP_ENTER_FOREGROUND_BROADCAST");
        TTYCApplication.b().registerReceiver(forgroudReceiver, mFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_ENTER_BACKGROUND_BROADCAST");
        TTYCApplication.b().registerReceiver(backgroundReceiver, filter);
    }

    /**
     * Storing the fix and timestamp before notifying means a listener calling isLocationValid
     * inside its callback gets true.
     */
    private void onGetLocation(BDLocation location) {
        mCurrentLocation = location;
        lastLocationTimeMills = System.currentTimeMillis();
        AppLog.debug(location.getLatitude() + "," + location.getLongitude() + "," + (int) location.getRadius());
        notifyLocateSuccess(location);
    }

    private void notifyLocateSuccess(BDLocation location) {
        // Iterating over a copy lets a listener add or remove itself during its callback without
        // breaking the loop.
        List<UserLocationManagerListener> listenerList = new ArrayList<UserLocationManager.UserLocationManagerListener>(mListeners.keySet());
        for (UserLocationManagerListener listener : listenerList) {
            listener.onGotLocation(location);
        }
    }

    private void onFailed() {
        notifyLocateFailed();
    }

    private void notifyLocateFailed() {
        List<UserLocationManagerListener> listenerList = new ArrayList<UserLocationManager.UserLocationManagerListener>(mListeners.keySet());
        for (UserLocationManagerListener listener : listenerList) {
            listener.onLocateFailed();
        }
    }

    public void addListener(UserLocationManagerListener listener) {
        // The value is unused. Adding the same listener twice keeps a single entry, so it is
        // notified once.
        mListeners.put(listener, null);
    }

    public void removeListener(UserLocationManagerListener listener) {
        mListeners.remove(listener);
    }

    //判断是否在5分钟内
    public boolean isLocationValid() {
        // abs also covers a clock set backwards. With a fix at T, the check is true at T+299999 ms
        // and false at T+300000 ms. It is always false before the first fix.
        return mCurrentLocation != null && Math.abs(System.currentTimeMillis() - lastLocationTimeMills) < 300 * 1000;
    }

    public interface UserLocationManagerListener {

        void onGotLocation(BDLocation location);

        void onLocateFailed();
    }
}
