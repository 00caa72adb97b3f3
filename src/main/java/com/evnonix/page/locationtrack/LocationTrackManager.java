/*
 * Records location fixes tied to an order and uploads them in batches. track(orderId) stores the
 * order id, registers a listener and starts locating. The first callback removes the listener and
 * caches one entity in LocationTrackStore: status 1 with coordinates, or status 3 if locating
 * failed. tryUpload then hands a batch to LocationTrackReporter, but only when no report is in
 * flight. Rows that were sent are deleted on success; on failure they stay stored and are resent
 * by a later tryUpload. The single instance also tries to upload leftover rows when it is
 * constructed.
 */
package com.evnonix.page.locationtrack;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evnonix.app.AppProxy;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.UserLocationManager;

import java.util.List;

public class LocationTrackManager {

	private static LocationTrackManager sInstance;

	/**
	 * The first call builds the store and reporter and tries to upload rows left from earlier
	 * runs.
	 */
	public static LocationTrackManager getInstance() {
		if (sInstance == null) {
			sInstance = new LocationTrackManager();
		}
		return sInstance;
	}

	private LocationTrackReporter mTrackReporter;
	private LocationTrackStore mTrackStore;

	private UserLocationManagerListenerImpl mUserLocationManagerListener = new UserLocationManagerListenerImpl();
	private LocationTrackReporterListenerImpl mLocationTrackReporterListener = new LocationTrackReporterListenerImpl();

	/**
	 * Stamped on every entity created after track(), until the next track() call replaces it.
	 */
	private long mTrackingOrderId;

	LocationTrackManager() {
		// setup must come first, because tryUpload uses both mTrackStore and mTrackReporter.
		setup();
		tryUpload();
	}

	private void reportLocateFailed() {
		LocationTrackEntity entity = new LocationTrackEntity();
		// Stored in seconds: for example, 1500123 ms becomes 1500.
		entity.setTime((System.currentTimeMillis() / 1000));
		entity.setStatus(3);
		entity.setOrderId(mTrackingOrderId);
		mTrackStore.cache(entity);
		tryUpload();
	}

	private void reportLocation(GeoLocation location) {
		LocationTrackEntity entity = new LocationTrackEntity();
		entity.setLongitude(location.longitude);
		entity.setLatitude(location.latitude);
		// The radius is truncated to an int, so 25.8 becomes 25.
		entity.setScale((int) location.radius);
		entity.setTime((System.currentTimeMillis() / 1000));
		entity.setStatus(1);
		entity.setOrderId(mTrackingOrderId);
		mTrackStore.cache(entity);
		tryUpload();
	}

	private void setup() {
		mTrackStore = new LocationTrackStore(AppProxy.getInstance().getContext());
		mTrackReporter = new LocationTrackReporter(AppProxy.getInstance().getApiRestAdapter());
		mTrackReporter.setReporterListener(mLocationTrackReporterListener);
	}

	private void tryUpload() {
		// While a report is in flight, new rows wait in the store; the success callback does not
		// call tryUpload, so they go out with the next cached entity.
		if (!mTrackReporter.isReporting()) {
			List<LocationTrackEntity> entities = mTrackStore.loadEntities();
			if (entities != null && entities.size() > 0) {
				mTrackReporter.report(entities);
			}
		}
	}

	public void track(long orderId) {
		try {
			Crashlytics.log("track");
		} catch (Exception e) {
		}
		mTrackingOrderId = orderId;
		UserLocationManager manager = UserLocationManager.getInstance();
		// 防止之前listener没有remove掉
		manager.removeLocationListener(mUserLocationManagerListener);
		manager.addLocationListener(mUserLocationManagerListener);
		manager.startLocate();
	}

	private class UserLocationManagerListenerImpl implements UserLocationManager.LocationListener {
		@Override
		public void onLocation(GeoLocation location) {
			// The listener removes itself, so each track() call produces at most one entity.
			UserLocationManager.getInstance().removeLocationListener(mUserLocationManagerListener);
			Log.e("LocationTrackManager", "Locate GEO is success!");
			reportLocation(location);
		}

		@Override
		public void onFailed() {
			UserLocationManager.getInstance().removeLocationListener(mUserLocationManagerListener);
			reportLocateFailed();
		}

	}

	private class LocationTrackReporterListenerImpl implements LocationTrackReporter.LocationTrackReporterListener {
		@Override
		public void onReportFailed(Throwable e) {
			// Failed rows are not deleted and stay queued for the next upload.
			String errorInfo = "report track failed:" + e;
			try {
				Crashlytics.log(errorInfo);
			} catch (Exception e1) {
				// 忽略异常
			}
		}

		@Override
		public void onReportSuccess(List<LocationTrackEntity> reportedEntities) {
			// Deletes exactly the batch that was sent, so rows cached during the request are kept.
			mTrackStore.delete(reportedEntities);
			try {
				Crashlytics.log("report track success");
			} catch (Exception e) {
				// 忽略异常
			}
		}
	}

}
