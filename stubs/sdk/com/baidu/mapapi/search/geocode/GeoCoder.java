// Stand-in for the Baidu search SDK's GeoCoder. A reverse geocode answers, on the main thread,
// from the point alone: the city is the nearest of a few large Chinese cities, the address and
// the nearby places (the point itself and four points about 150 m from it) are named by their
// coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Nothing goes over the network here, unlike the SDK's GeoCoder, which asks Baidu's online
 * service. The result is always NO_ERROR, and its city is whichever of the six fixed cities lies
 * nearest, so even a point far from all of them is named after one.
 */
public class GeoCoder {

    /** province, city, district, centre latitude, centre longitude (BD-09). */
    private static final Object[][] CITIES = {
            {"北京市", "北京市", "东城区", 39.915119, 116.403963},
            {"上海市", "上海市", "黄浦区", 31.236305, 121.480237},
            {"广东省", "广州市", "越秀区", 23.135336, 113.271431},
            {"广东省", "深圳市", "福田区", 22.546054, 114.025974},
            {"浙江省", "杭州市", "上城区", 30.25961, 120.219375},
            {"四川省", "成都市", "锦江区", 30.663436, 104.07281},
    };
    private static final double POI_STEP = 0.0014;   // degrees, about 150 m

    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option.location == null) {
            return false;
        }
        ReverseGeoCodeResult result = reverse(option.location);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        Object[] nearest = CITIES[0];
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double d = DistanceUtil.getDistance(point, new LatLng((Double) city[3], (Double) city[4]));
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.error = SearchResult.ERRORNO.NO_ERROR;
        result.location = point;
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.province = (String) nearest[0];
        result.addressDetail.city = (String) nearest[1];
        result.addressDetail.district = (String) nearest[2];
        result.address = nearest[1] + "" + nearest[2] + describe(point);
        result.businessCircle = (String) nearest[2];
        result.poiList = new ArrayList<>();
        double[][] offsets = {{0, 0}, {POI_STEP, 0}, {0, POI_STEP}, {-POI_STEP, 0}, {0, -POI_STEP}};
        for (int i = 0; i < offsets.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.location = new LatLng(point.latitude + offsets[i][0], point.longitude + offsets[i][1]);
            poi.name = nearest[2] + "地点" + (i + 1);
            poi.address = nearest[1] + "" + nearest[2] + describe(poi.location);
            result.poiList.add(poi);
        }
        return result;
    }

    private static String describe(LatLng point) {
        return String.format(Locale.US, "(%.5f,%.5f)", point.latitude, point.longitude);
    }
}
