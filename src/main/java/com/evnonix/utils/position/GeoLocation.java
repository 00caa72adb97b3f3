/*
 * Holds a coordinate pair with an accuracy radius and a capture time, which Gson names lng and
 * lat. The BDLocation constructor stamps time from the current clock so that UserLocationManager
 * can tell how old a fix is. isNull treats near-zero coordinates as no location.
 */
package com.evnonix.utils.position;

import com.baidu.location.BDLocation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoLocation implements Serializable {
    @SerializedName("lng")
    public double longitude;
    @SerializedName("lat")
    public double latitude;
    public float radius;
    public long time; //毫秒时间戳

    public GeoLocation() {
    }

    public GeoLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public GeoLocation(double longitude, double latitude, float radius) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
    }

    public GeoLocation(BDLocation location) {
        // A null BDLocation leaves every field at zero, so isNull reports the object as no
        // location.
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            radius = location.getRadius();
            // The time is when this object was built, not when the SDK took the fix.
            time = System.currentTimeMillis();
        }
    }

    /**
     * Null, or both coordinates within 0.0001 of zero, counts as no location. This covers the unset 0,0
     * default.
     */
    public static boolean isNull(GeoLocation location) {
        return location == null
                || (Math.abs(location.latitude) < 0.0001
                && Math.abs(location.longitude) < 0.0001);
    }

    @Override
    public String toString() {
        return "GeoLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", time=" + time +
                '}';
    }
}
