/*
 * Reports connectivity by asking the system ConnectivityManager, reached through
 * BaseApplication.mContext, for the active network. Each method returns false when there is no
 * active network. isConnectedNet only checks that the network is available. The Wi-Fi and mobile
 * checks also require the active network to be of that type and connected.
 * BaseApplication.mContext must be set before any call, or the getSystemService call throws.
 */
package com.norravia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norravia.framework.BaseApplication;

/**
 * 网络工具类：检查连网环境
 *
 */
public class NetCheckUtil {
    /**
     * wifi形式
     **/
    public static final String NET_TYPE_WIFI = "WIFI";
    /**
     * 移动网络形式
     **/
    public static final String NET_TYPE_MOBILE = "MOBILE";

    /**
     * 监测当前是否是正常的网络连接模式
     */
    public static boolean isConnectedNet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, e.g. in airplane
        // mode.
        if (networkInfo == null) {
            return false;
        } else {
            // isAvailable reports that connectivity is possible, not that it is up. This can
            // therefore be true while isConnectedWifi and isConnectedMobile both return false.
            return networkInfo.isAvailable();
        }
    }

    /**
     * 监测当前是否属于wifi模式连接中
     */
    public static boolean isConnectedWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            // Only the active network is examined, so a device whose active network is mobile data
            // returns false here even with Wi-Fi enabled.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.isConnected();
            } else {
                return false;
            }
        }
    }

    /**
     * 监测当前是否属于移动网络模式连接中
     */
    public static boolean isConnectedMobile() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            // Same pattern as the Wi-Fi check: a non-mobile active network gives false regardless
            // of its state.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return networkInfo.isConnected();
            } else {
                return false;
            }
        }
    }

}
