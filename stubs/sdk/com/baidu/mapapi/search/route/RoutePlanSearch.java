// Stand-in for the Baidu search SDK's RoutePlanSearch. A driving search answers, on the main
// thread, with one route: the straight lines from the start through the stops to the end, and
// their length. Ends given only by name cannot be placed and answer RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (mDestroyed || option.from == null || option.to == null) {
            return false;
        }
        List<PlanNode> nodes = new ArrayList<>();
        nodes.add(option.from);
        nodes.addAll(option.passBy);
        nodes.add(option.to);

        DrivingRouteResult result;
        List<LatLng> points = new ArrayList<>();
        for (PlanNode node : nodes) {
            if (node.location != null) {
                points.add(node.location);
            }
        }
        if (points.size() < nodes.size()) {
            result = new DrivingRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double distance = 0;
            for (int i = 1; i < points.size(); i++) {
                distance += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
            }
            result = new DrivingRouteResult(Collections.singletonList(
                    new DrivingRouteLine(points, (int) Math.round(distance))));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
