/*
 * Returns the distance in meters between two points given as longitude/latitude pairs, using the
 * Baidu map SDK's DistanceUtil.
 */
package com.evnonix.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class GeoUtils {

	/**
	 * 获取两个地点间的距离米
	 */
	public static double getDistanceMeters(final double longtitude1,
			final double latitude1, final double longtitude2,
			final double latitude2) {
		// LatLng takes latitude first, so the arguments are reordered from this method's
		// longitude-first parameters.
		final LatLng fromLatLng = new LatLng(latitude1, longtitude1);
		final LatLng toLatLng = new LatLng(latitude2, longtitude2);
		return DistanceUtil.getDistance(fromLatLng, toLatLng);
	}

}
