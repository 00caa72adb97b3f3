/*
 * Uploads a batch of track entities as one JSON array string through the position service and
 * reports the outcome to a single listener. The in-flight subscription doubles as the busy flag.
 * report sets it, and either result callback or cancel clears it. Results are observed on the
 * Android main thread.
 */
package com.evnonix.locationtrack;

import com.evnonix.service.PositionService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LocationTrackReporter {
    private PositionService mApiService;
    private Subscription mApiSubscription;
    private LocationTrackReporterListener mReporterListener;
    /**
     * Kept from the latest report call so onReportSuccess can hand back the batch that was sent.
     */
    private List<LocationTrackEntity> mEntities;

    public LocationTrackReporter(RestAdapter restAdapter) {
        mApiService = restAdapter.create(PositionService.class);
    }

    /**
     * Builds for example
     * [{"latitude":..,"longitude":..,"scale":35,"state":1,"time":..,"order_id":7}]. The entity's
     * status goes out under the key state.
     */
    private String jsonDataFromEntities(List<LocationTrackEntity> entities) {
        final JSONArray jsonArray = new JSONArray();
        for (LocationTrackEntity entity : entities) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latitude", entity.getLatitude());
                jsonObject.put("longitude", entity.getLongitude());
                jsonObject.put("scale", entity.getScale());
                jsonObject.put("state", entity.getStatus());
                jsonObject.put("time", entity.getTime());
                jsonObject.put("order_id", entity.getOrderId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private void notifyReportFailed(Throwable e) {
        // Cleared before the listener runs, so isReporting already reads false inside the
        // callback.
        mApiSubscription = null;
        if (getReporterListener() != null) {
            mReporterListener.onReportFailed(e);
        }
    }

    private void notifyReportSuccess() {
        mApiSubscription = null;
        if (getReporterListener() != null) {
            mReporterListener.onReportSuccess(mEntities);
        }
    }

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

    public void report(List<LocationTrackEntity> entities) {
        mEntities = entities;
        Observable<PositionService.LocationTrackReportResult> observable = mApiService.report(jsonDataFromEntities(entities));
        // Both callbacks run on the main thread, so the listener may touch the store or UI
        // directly.
        observable = observable.observeOn(AndroidSchedulers.mainThread());
        // Subscribing starts the request, and storing the returned subscription is what makes
        // isReporting true.
        mApiSubscription = observable.subscribe(locationTrackReportResult -> { // success
                    notifyReportSuccess();
                },
                e -> { // fail
                    notifyReportFailed(e);
                });
    }

    public void setReporterListener(LocationTrackReporterListener reporterListener) {
        mReporterListener = reporterListener;
    }

    public interface LocationTrackReporterListener {
        void onReportFailed(Throwable e);

        void onReportSuccess(List<LocationTrackEntity> entities);
    }
}
