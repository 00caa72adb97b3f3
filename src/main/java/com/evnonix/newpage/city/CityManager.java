/*
 * Keeps the app's current city by resolving it from coordinates through a remote lookup, saving it
 * as JSON in preferences and reporting its id to the user-info endpoint. locateCity starts the
 * lookup, and a successful response goes through updateCurrentCity. That method stores the city,
 * sends the report and calls each registered CityChangedListener in turn. getCurrentCity reloads
 * the saved JSON whenever no city is held in memory. The singleton also listens for account
 * updates so the city id is reported again, and the isFailed flag from the last lookup widens the
 * open-city check.
 */
package com.evnonix.newpage.city;

import android.text.TextUtils;
import android.util.Log;

import com.evnonix.api.BaseResponse;
import com.evnonix.app.AppProxy;
import com.evnonix.model.City;
import com.evnonix.model.NewCity;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.http.JsonBody;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CityManager {

    private static CityManager instance;

    private City mCurrentCity;
    private AccountManagerListenerImpl mAccountManagerListener;

    private List<CityChangedListener> mCityChangedListeners;

    /**
     * Starts true and becomes false only when a lookup succeeds; while it is true,
     * isCurrentCityOpened returns true whatever the stored city says.
     */
    private boolean isFailed;

    private CityManager() {
        mAccountManagerListener = new AccountManagerListenerImpl();
        mCityChangedListeners = new ArrayList<CityChangedListener>();
        isFailed = true;

        AccountManager.getInstance().addListener(mAccountManagerListener);
    }

    /**
     * Created lazily without synchronization; the first call also registers the account listener
     * through the constructor.
     */
    public static CityManager getInstance() {
        if (instance == null) {
            instance = new CityManager();
        }

        return instance;
    }

    private void locate(double latitude, double longitude) {
        // Both callbacks run on the main thread, so isFailed changes and the listener calls made
        // through updateCurrentCity happen there.
        AppProxy.getInstance().getApiRestAdapter().create(CityService.class).getLocateCity(longitude, latitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NewCity>() {
                    @Override
                    public void call(NewCity city) {
                        isFailed = false;
                        Log.d("HomeDriverNavFragment", "locate city=" + GsonHolder.gson.toJson(city));
                        // The value returned by setNewData is what gets stored, persisted and
                        // reported; the log line above shows the response as received.
                        updateCurrentCity(city.setNewData(city.carpool, city.addr_info));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed lookup keeps the current city but makes isCurrentCityOpened
                        // return true.
                        isFailed = true;
                        Log.d("HomeDriverNavFragment", "locate failed");
                    }
                });
    }

    private void reportUserCity() {
        final NewAccount account = AccountManager.getInstance().getAccount();
        // Nothing is sent unless there is both an account and a current city, and that city may be
        // restored from preferences by getCurrentCity.
        if (account == null) { return; }

        if (getCurrentCity() == null) {
            return;
        }

        // Captured once so the success callback writes back the id that was actually sent, even if
        // the current city changes while the request is in flight.
        final City sentCity = getCurrentCity();
        UpdateInfoRequest request = new UpdateInfoRequest();
        request.city_id = sentCity.citycode;
        // 上报城市
        AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class)
                .update(new JsonBody(GsonHolder.gson.toJson(request)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        // Records the city whose id was sent in this request.
                        account.user.city_id = sentCity.citycode;
                    }
                }, new Action1<Throwable>() {
                    // Errors are dropped, so account.user.city_id keeps its old value and nothing
                    // is resent until the next city change or account update.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void updateCurrentCity(City city) {
        mCurrentCity = city;
        // Saved as JSON so getCurrentCity can rebuild the city whenever mCurrentCity is null.
        TtycPreferences.setUserSelectedCity(GsonHolder.gson.toJson(city));

        // This only starts the report; listeners are notified straight away without waiting for
        // the response.
        reportUserCity();
        notifyCityChanged();
    }

    public void addCityChangedListener(CityChangedListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per change, and
        // each remove call takes out only one occurrence.
        mCityChangedListeners.add(listener);
    }

    public City getCurrentCity() {
        if (mCurrentCity == null) {
            String json = TtycPreferences.getUserSelectedCity();
            Log.d("HomeDriverNavFragment", "getCurrentCity json=" + json);
            // An empty or missing preference leaves the result null, so callers must handle null;
            // getCurrentCityName turns that case into an empty string.
            if (!TextUtils.isEmpty(json)) {
                mCurrentCity = GsonHolder.gson.fromJson(json, City.class);
            }
        }
        return mCurrentCity;
    }

    public String getCurrentCityName() {
        return getCurrentCity() == null ? "" : getCurrentCity().name;
    }

    public boolean isCurrentCityOpened() {
        City city = getCurrentCity();
        // Example: a stored city with open 0 gives false after a successful lookup, but gives true
        // before any lookup succeeds because isFailed starts true.
        return (city != null && city.open == 1) || isFailed;
    }

    public void locateCity(double latitude, double longitude) {
        locate(latitude, longitude);
    }

    public void notifyCityChanged() {
        // The list is iterated directly, so listeners must not add or remove listeners from inside
        // onCityChanged.
        for (CityChangedListener listener : mCityChangedListeners) {
            listener.onCityChanged();
        }
    }

    public void removeCityChangedListener(CityChangedListener listener) {
        mCityChangedListeners.remove(listener);
    }

    public interface CityChangedListener {
        void onCityChanged();
    }

    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {

        @Override
        public void onLogin(NewAccount account) {
        }

        @Override
        public void onUpdate(NewAccount account) {
            // Each account update sends the current city id again, and on success that id is
            // written back into the account.
            reportUserCity();
        }

        @Override
        public void onLogout() {
        }

    }

    private class UpdateInfoRequest {
        /**
         * Gson serializes this into a request body with a single city_id field.
         */
        public int city_id;
    }
}
