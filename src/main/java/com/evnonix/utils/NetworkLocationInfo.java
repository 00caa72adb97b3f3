/*
 * Static holder for the network type and last known location used by request code. The location
 * and address are set from elsewhere and read back as strings.
 */
package com.evnonix.utils;

import com.norravia.utils.NetCheckUtil;
import com.evnonix.utils.position.GeoLocation;

/**
 * 存储网络请求时，需要用到的位置相关的信息
 * 1.网络环境，3G/Wifi
 * 2.经纬度
 * 3.cached address
 * 4.getLocationString
 * */
public final class NetworkLocationInfo {
    
    private static GeoLocation lastLocation = null;
    private static String cachedAddress = "";
    
    public static String getCachedAddress(){
        return cachedAddress;
    }
    
    public static void setCachedAddress(String address){
        NetworkLocationInfo.cachedAddress = address;
    }
    
    public static void setLastLocation(GeoLocation loc){
        lastLocation = loc;
    }
    
    public static String getNetworkType() {
        if(!NetCheckUtil.isConnectedNet()){
            return "none";
        }
        else {
            // Any connected network other than wifi is reported as 3G.
            return NetCheckUtil.isConnectedWifi() ? "wifi" : "3G";
        }
    }
    
    public static String getLocationString() {
        // Formats as latitude,longitude,radius with the radius truncated to an int, for example
        // 39.9,116.4,35. Returns null until setLastLocation has supplied a location.
        return lastLocation != null ? new StringBuffer().append(lastLocation.latitude).append(",")
                    .append(lastLocation.longitude).append(",")
                    .append((int)lastLocation.radius).toString() : null;
    }
}
