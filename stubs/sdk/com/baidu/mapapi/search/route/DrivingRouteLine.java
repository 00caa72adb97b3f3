// Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route through points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

    private final List<LatLng> mWayPoints;
    private final int mDistance;

    DrivingRouteLine(List<LatLng> wayPoints, int distance) {
        mWayPoints = wayPoints;
        mDistance = distance;
    }

    /** The points the route runs through, start first. */
    public List<LatLng> getWayPoints() {
        return mWayPoints;
    }

    /** Length in metres. */
    public int getDistance() {
        return mDistance;
    }
}
