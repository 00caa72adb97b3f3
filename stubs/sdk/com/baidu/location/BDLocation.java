// Stand-in for the Baidu location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    /** A failed fix. */
    public static final int TypeServerError = 167;

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final int mLocType;

    /**
     * The SDK's BDLocation is built empty and filled through setters; this stub takes the whole
     * fix in its constructor.
     */
    public BDLocation(double latitude, double longitude, float radius, int locType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public int getLocType() {
        return mLocType;
    }
}
