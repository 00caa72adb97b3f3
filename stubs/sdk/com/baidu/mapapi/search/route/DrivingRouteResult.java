// Stand-in for the Baidu search SDK's DrivingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> mRouteLines;

    DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        mRouteLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
