/*
 * Keeps the user's selected city and the list of opened cities, each cached in memory and mirrored
 * to local storage as JSON through AppUtils. A selection comes from a caller through
 * updateSelectedCity or, when no city is stored yet, from a location fix that the server resolves
 * to a city. Each update saves the city, passes a copy to CityManager, reports it to the server
 * for a logged-in account, and posts one CityChangedEvent per role whose handled flag is false. An
 * account profile update sends the report again.
 */
package com.evnonix.city;

import com.evnonix.utils.position.GeoLocation;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.model.City;
import com.evnonix.model.CityBean;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 城市切换管理
 */

public class CitySelectedManager {

    private static CitySelectedManager citySelectedManager;
    private AccountManager mAccountManager;
    private CityBean mSelectedCity;
    private List<CityBean> cityBeans;
    /**
     * Registered with the account manager in the constructor, so profile updates trigger
     * reportUserCity.
     */
    private AccountManagerListenerImpl accountManagerListener = new AccountManagerListenerImpl();
    private final CityService cityService;
    private Bus mBus;

    /**
     * Kept in one field so startLocateCity can remove it before adding it again.
     */
    private UserLocationManagerListenerImpl mUserLocationManagerListener = new UserLocationManagerListenerImpl();

    /**
     * When a flag is true, notifyCityChanged posts no event for that role; updateSelectedCity sets
     * both back to false.
     */
    private boolean isDriverHandled = false;
    private boolean isPassengerHandled = false;


    /**
     * Reads the account manager, REST adapter and bus from AppContainer, so AppContainer must be
     * ready before the first getInstance call.
     */
    private CitySelectedManager() {
        mAccountManager = AppContainer.getInstance().getAccountManager();
        mAccountManager.addListener(accountManagerListener);
        cityService = AppContainer.getInstance().getRestAdapter().create(CityService.class);
        mBus = AppContainer.getInstance().getBus();
    }


    public static CitySelectedManager getInstance() {
        if (citySelectedManager == null) {
            citySelectedManager = new CitySelectedManager();
        }
        return citySelectedManager;
    }

    private void reportUserCity() {
        final Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (account != null && getSelectedCity() != null) {
            // The success callback runs on the main thread and calls getSelectedCity again, so it
            // stores the code selected when the response arrives, not when the request was sent;
            // errors are ignored.
            cityService.getSetResult(getSelectedCity().citycode).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    setCityResult -> {
                        account.user.city_id = getSelectedCity().citycode;
                    }, throwable -> {
                    });
        }
    }

    /**
     * 储存开放城市到本地
     */
    private void storeOpenedCities(List<CityBean> cityBeans) {
        AppUtils.saveOpenedCities(GsonHolder.gson.toJson(cityBeans));
    }


    /**
     * 开启城市定位
     */
    public void startLocateCity() {
        // Removing first stops repeated calls from registering the listener twice; the listener
        // also unregisters itself after the first fix or failure.
        UserLocationManager.getInstance().removeLocationListener(mUserLocationManagerListener);
        UserLocationManager.getInstance().addLocationListener(mUserLocationManagerListener);
        UserLocationManager.getInstance().startLocate();
    }

    public void getCitiesFromNet() {
        if (cityService != null) {
            // Passes 1 as the open query parameter. On success the in-memory list is replaced and
            // saved; on failure both stay as they were.
            cityService.getEnableCitys(1)
                    .subscribe(cityResult -> {
                        cityBeans = cityResult.cities;
                        //缓存到本地
                        storeOpenedCities(cityResult.cities);
                    }, throwable -> {

                    });
        }
    }

    /**
     * Builds a new object on each call with fixed fields and does not store it as the selection.
     */
    public CityBean getDefaultCity() {
        CityBean defaultCityBean = new CityBean();
        defaultCityBean.citycode = 131;
        defaultCityBean.for_short="京";
        defaultCityBean.name="北京市";
        defaultCityBean.shortname="北京";
        defaultCityBean.provinceid = 1L;
        defaultCityBean.pinyin="beijing";
        return defaultCityBean;
    }


    public List<CityBean> getOpenedCities() {
        // On the first call, loads the stored list and starts a network refresh, but returns the
        // stored copy, which is null if nothing was saved. If the refresh fails and nothing was
        // stored, cityBeans stays null and the next call tries again.
        if (cityBeans == null) {
            String citiesStr = AppUtils.getOpenedCities();
            if (!StringUtils.isEmpty(citiesStr)) {
                cityBeans = GsonHolder.gson.fromJson(citiesStr,
                        new TypeToken<ArrayList<CityBean>>() {
                        }.getType());
            }
            getCitiesFromNet();
        }

        return cityBeans;


    }

    public CityBean getSelectedCity() {
        // Falls back to stored JSON only while nothing is held in memory; a null return is what
        // lets a location result become the selection.
        if (mSelectedCity == null) {
            String cityStr = AppUtils.getSelectedCity();
            if (!StringUtils.isEmpty(cityStr)) {
                mSelectedCity = GsonHolder.gson.fromJson(cityStr, CityBean.class);
            }
        }
        return mSelectedCity;
    }

    public void updateSelectedCity(CityBean cityBean) {
        this.mSelectedCity = cityBean;
        AppUtils.saveSelectedCity(GsonHolder.gson.toJson(cityBean));
        // one current city: the requests carry CityManager's; the old home offers only opened cities
        City city = GsonHolder.gson.fromJson(GsonHolder.gson.toJson(cityBean), City.class);
        city.open = 1;
        CityManager.getInstance().updateCurrentCity(city);
        reportUserCity();
        // Both flags are cleared before notifying, so each role gets an event for this change.
        setDriverHandled(false);
        setPassengerHandled(false);
        notifyCityChanged();
    }

    public void notifyCityChanged() {
        if (!isDriverHandled()) {
            // Role 1 is posted for the driver flag and 0 for the passenger flag.
            mBus.post(new CityChangedEvent(1));
        }

        if (!isPassengerHandled()) {
            mBus.post(new CityChangedEvent(0));
        }
    }


    public boolean isDriverHandled() {
        return isDriverHandled;
    }

    public boolean isPassengerHandled() {
        return isPassengerHandled;
    }

    public void setDriverHandled(boolean driverHandled) {
        isDriverHandled = driverHandled;
    }

    public void setPassengerHandled(boolean passengerHandled) {
        isPassengerHandled = passengerHandled;
    }


    class UserLocationManagerListenerImpl implements UserLocationManager.LocationListener {

        @Override
        public void onLocation(GeoLocation pLocation) {
            // Unregisters on the first fix, so each startLocateCity call sends at most one locate
            // request.
            UserLocationManager.getInstance().removeLocationListener(mUserLocationManagerListener);
            cityService.getLocateCity(1, pLocation.latitude, pLocation.longitude).subscribe(
                    city -> {
                        // A located city fills only an empty selection; it never replaces a city
                        // already chosen or stored.
                        if (getSelectedCity() == null) {
                            updateSelectedCity(city);
                        }
                    }, throwable -> {
                    });

        }

        @Override
        public void onFailed() {
            UserLocationManager.getInstance().removeLocationListener(mUserLocationManagerListener);
        }
    }

    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {
        @Override
        public void onAccountDidLogin(Account account) {

        }

        @Override
        public void onAccountDidLogout() {

        }

        @Override
        public void onAccountProfileUpdate(Account account) {
            // Login and logout do nothing here; only a profile update reports the selected city
            // again.
            reportUserCity();
        }
    }


}
