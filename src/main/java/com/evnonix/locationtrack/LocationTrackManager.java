/*
 * Lazily created singleton that takes a location fix for each track call and turns it into a track
 * entity. Both a success and a failure are recorded, tagged with the current order id. Each entity
 * is saved to the local store first, and an upload of pending entities is attempted afterwards.
 * Stored entities are deleted only when the reporter confirms success, so a failed upload leaves
 * them for a later attempt. That attempt comes from the next cached entity or from construction.
 * The reporter's isReporting state keeps a second upload from starting while one is still in
 * flight.
 */
package com.evnonix.locationtrack;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.crashlytics.android.Crashlytics;
import com.evnonix.keys.AppContainer;
import com.evnonix.position.UserLocationManager;

import java.util.List;

public class LocationTrackManager {
    private static LocationTrackManager sInstance;
    private LocationTrackStore mTrackStore;
    private LocationTrackReporter mTrackReporter;
    private UserLocationManagerListenerImpl mUserLocationManagerListener = new UserLocationManagerListenerImpl();
    private LocationTrackReporterListenerImpl mLocationTrackReporterListener = new LocationTrackReporterListenerImpl();
    /**
     * Stamped on every entity created after track() sets it, until the next track call replaces
     * it.
     */
    private long mTrackingOrderId;

    public static LocationTrackManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocationTrackManager();
        }
        return sInstance;
    }

    LocationTrackManager() {
        setup();
        // Sends anything left in the store from earlier runs as soon as the manager exists.
        tryUpload();
    }

    private void reportLocateFailed() {
        final LocationTrackEntity entity = new LocationTrackEntity();
        // Stored in whole seconds, so 12345 ms becomes 12.
        entity.setTime(System.currentTimeMillis() / 1000);
        // Failed locates carry status 3; successful fixes in reportLocation carry status 1.
        entity.setStatus(3);
        entity.setOrderId(mTrackingOrderId);
        mTrackStore.cache(entity);
        tryUpload();
    }

    private void reportLocation(BDLocation location) {
        final LocationTrackEntity entity = new LocationTrackEntity();
        entity.setLongitude(location.getLongitude());
        entity.setLatitude(location.getLatitude());
        // The radius is truncated to an int, so 35.8 becomes 35.
        entity.setScale((int) location.getRadius());
        entity.setTime(System.currentTimeMillis() / 1000);
        entity.setStatus(1);
        entity.setOrderId(mTrackingOrderId);
        mTrackStore.cache(entity);
        tryUpload();
    }

    private void setup() {
        final Context context = AppContainer.getInstance().getContext();
        mTrackStore = new LocationTrackStore(context);
        mTrackReporter = new LocationTrackReporter(AppContainer.getInstance().getRestAdapter());
        mTrackReporter.setReporterListener(mLocationTrackReporterListener);
    }

    private void tryUpload() {
        // While an upload is running, the new entity just waits in the store. It goes out with a
        // later tryUpload call, not when the current upload finishes.
        if (!mTrackReporter.isReporting()) {
            // Each upload sends at most the 30 rows that loadEntities returns.
            final List<LocationTrackEntity> lastEntities = mTrackStore.loadEntities();
            if (lastEntities != null && lastEntities.size() > 0) {
                mTrackReporter.report(lastEntities);
            }
        }
    }

    public void track(long orderId) {
        try {
            Crashlytics.log("track");
        } catch (Exception e) {
            // ignore
        }
        mTrackingOrderId = orderId;
        final UserLocationManager locationManager = UserLocationManager.getInstance();
        // Removing first means repeated track calls do not stack duplicate registrations of the
        // same listener.
        locationManager.removeListener(mUserLocationManagerListener);
        locationManager.addListener(mUserLocationManagerListener);
        locationManager.startLocate();
    }

    private class UserLocationManagerListenerImpl implements UserLocationManager.UserLocationManagerListener {
        @Override
        public void onGotLocation(BDLocation location) {
            // Unregistering on the first callback means one track call records a single fix rather
            // than following continuous updates.
            UserLocationManager.getInstance().removeListener(mUserLocationManagerListener);
            Log.e("LocationTrackManager", "Locate GEO is success!");
            reportLocation(location);

        }

        @Override
        public void onLocateFailed() {
            UserLocationManager.getInstance().removeListener(mUserLocationManagerListener);
            reportLocateFailed();
        }
    }

    private class LocationTrackReporterListenerImpl implements LocationTrackReporter.LocationTrackReporterListener {
        @Override
        public void onReportFailed(Throwable e) {
            try {
                Crashlytics.log("report track failed:" + e);
            } catch (Exception exception) {
                // ignore
            }
        }

        @Override
        public void onReportSuccess(List<LocationTrackEntity> entities) {
            // Deletes exactly the batch that was sent, so entities cached while the upload was
            // running are kept.
            mTrackStore.delete(entities);
            try {
                Crashlytics.log("report track success");
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
