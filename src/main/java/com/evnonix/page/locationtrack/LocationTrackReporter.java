/*
 * Sends a batch of track entities to PositionService as one JSON array string and reports the
 * outcome to a single listener on the main thread. The in-flight Subscription doubles as the busy
 * flag: report sets it, and success, failure or cancel clears it. The batch is kept so the success
 * callback can pass the same list back to be deleted.
 */
package com.evnonix.page.locationtrack;

import com.evnonix.api.PositionService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LocationTrackReporter {

	public interface LocationTrackReporterListener {
		void onReportSuccess(List<LocationTrackEntity> sentEntities);

		void onReportFailed(Throwable e);
	}

	private LocationTrackReporterListener mReporterListener;

	private List<LocationTrackEntity> mEntities;

	private Subscription mApiSubscription;

	private PositionService mApiService;

	public LocationTrackReporter(RestAdapter restAdapter) {
		mApiService = restAdapter.create(PositionService.class);
	}

	/**
	 * Each entity becomes an object with the keys latitude, longitude, scale, state, time and
	 * order_id. An entity whose fields fail to serialise is left out of the array.
	 */
	private String jsonDataFromEntities(List<LocationTrackEntity> entities) {
		JSONArray array = new JSONArray();
		for (LocationTrackEntity entity : entities) {
			JSONObject object = new JSONObject();
			try {
				object.put("latitude", entity.getLatitude());
				object.put("longitude", entity.getLongitude());
				object.put("scale", entity.getScale());
				object.put("state", entity.getStatus());
				object.put("time", entity.getTime());
				object.put("order_id", entity.getOrderId());
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	private void notifyReportFailed(Throwable e) {
		// Cleared before the callback, so isReporting is already false when the listener runs.
		mApiSubscription = null;
		if (getReporterListener() != null) {
			getReporterListener().onReportFailed(e);
		}
	}

	private void notifyReportSuccess() {
		mApiSubscription = null;
		if (getReporterListener() != null) {
			getReporterListener().onReportSuccess(mEntities);
		}
	}

	/**
	 * After unsubscribing, neither callback fires, and the stored batch is not passed anywhere.
	 */
	public void cancel() {
		if (mApiSubscription != null) {
			mApiSubscription.unsubscribe();
			mApiSubscription = null;
		}
	}

	public LocationTrackReporterListener getReporterListener() {
		return mReporterListener;
	}

	public boolean isReporting() {
		return mApiSubscription != null;
	}

	/**
	 * Callers check isReporting first: a second call replaces both the stored batch and the
	 * subscription.
	 */
	public void report(List<LocationTrackEntity> entities) {
		mEntities = entities;

		Observable<PositionService.LocationTrackReportResult> result = mApiService.report(jsonDataFromEntities(entities));
		result = result.observeOn(AndroidSchedulers.mainThread());

		mApiSubscription = result.subscribe((r) -> notifyReportSuccess(), (e) -> notifyReportFailed(e));
	}

	public void setReporterListener(LocationTrackReporterListener listener) {
		mReporterListener = listener;
	}
}
