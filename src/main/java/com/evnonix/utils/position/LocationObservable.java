/*
 * Wraps a single location lookup in an RxJava Observable. It emits UserLocationManager's cached
 * fix if a recent one exists. Otherwise it registers a one-shot callback and starts locating, or
 * fails with ERROR_DISABLE_LOCATION when both the GPS and network providers are off.
 */
package com.evnonix.utils.position;

import android.app.AlertDialog;
import android.content.Context;

import com.evnonix.utils.exception.ApiIssueException;
import com.evnonix.view.dialog.CustomDialogFactory;

import rx.Observable;
import rx.Subscriber;

public class LocationObservable {
    public static final int ERROR_DISABLE_LOCATION = 99999999;

    public static Observable<GeoLocation> create() {
        return Observable.create(subscriber -> {
            GeoLocation locale = UserLocationManager.getInstance().getLastLocation();
            if (GeoLocation.isNull(locale)) {       // 没有有效的位置
                // This check is reached only when there is no cached fix, so a recent fix is
                // emitted even when location services are switched off.
                if (UserLocationManager.isOpenLocationService()) { //判断定位服务是否打开
                    LocationCallback listener = new LocationCallback(subscriber);
                    UserLocationManager.getInstance().addLocationListener(listener);
                    UserLocationManager.getInstance().startLocate();
                } else {
                    // The error carries ERROR_DISABLE_LOCATION so that subscribers can tell this
                    // case apart from other failures.
                    subscriber.onError(new ApiIssueException("", ERROR_DISABLE_LOCATION, "没有开启定位服务异常"));
                }
            } else {
                subscriber.onNext(locale);
                subscriber.onCompleted();
            }
        });
    }

    public static AlertDialog showEnableLocationDialog(Context context) {
        // Choosing the "设置" button opens the system location settings screen through
        // UserLocationManager.openLocationService.
        return CustomDialogFactory.showConfirmDialog(context, false, "定位服务设置", "请在系统设置中开启定位服务。", "设置", "取消",
                (dialog -> UserLocationManager.openLocationService(context)), null, null);
    }

    private static class LocationCallback implements UserLocationManager.LocationListener {
        private Subscriber mSubscriber;

        public LocationCallback(Subscriber subscriber) {
            mSubscriber = subscriber;
        }

        @Override
        public void onFailed() {
            // The callback removes itself before emitting, so each subscription receives at most
            // one result even if the manager notifies again.
            UserLocationManager.getInstance().removeLocationListener(this);
            // A subscriber that has already unsubscribed gets nothing, but the listener is still
            // removed.
            if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
                // A failure is emitted as a null item followed by completion, not as onError, so
                // subscribers must handle a null location.
                mSubscriber.onNext(null);
                mSubscriber.onCompleted();
            }
        }

        @Override
        public void onLocation(GeoLocation location) {
            UserLocationManager.getInstance().removeLocationListener(this);
            if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
                mSubscriber.onNext(location);
                mSubscriber.onCompleted();
            }

        }
    }

}
