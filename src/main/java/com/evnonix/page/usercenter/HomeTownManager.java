/*
 * Lazily created single holder of the hometown province tree. The constructor takes the provinces
 * from HomeTownCache; when the cache has nothing, it fetches from the server. convertValues then
 * nests districts into cities and cities into provinces by id, and stores and caches the result.
 * getProvinces returns null until that fetch finishes.
 */
package com.evnonix.page.usercenter;

import com.evnonix.app.AppProxy;
import com.evnonix.page.usercenter.model.HomeCityBean;
import com.evnonix.page.usercenter.model.HomeDistrictBean;
import com.evnonix.page.usercenter.model.HomeProvinceBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HomeTownManager {

    private static HomeTownManager homeTownManager;

    public static HomeTownManager getInstance() {
        if (homeTownManager == null) {
            homeTownManager = new HomeTownManager();
        }
        return homeTownManager;
    }

    private HomeTownManager() {
        // Uses homeTownCache even though it is declared below. Field initializers run before the
        // constructor body, so both service fields are already set here.
        HomeTownService.HomeTownResult homeTownResult = homeTownCache.loadCachedHomeTown();
        if (homeTownResult != null) {
            provinces = homeTownResult.province;
        } else {
            loadFromNet();
        }
    }

    private HomeTownService homeTownService = AppProxy.getInstance().getApiRestAdapter().create(HomeTownService.class);
    private HomeTownCache homeTownCache = new HomeTownCache();

    private List<HomeProvinceBean> provinces;

    public List<HomeProvinceBean> getProvinces() {
        return provinces;
    }

    public void loadFromNet() {
        Observable<HomeTownService.HomeTownResult> observable = homeTownService.getHomeTown();
        // Errors are dropped, leaving provinces unchanged.
        observable.subscribe(this::convertValues, e -> {});
    }

    private void convertValues(HomeTownService.HomeTownResult homeTownResult) {
        // Each city gets the districts whose city_id equals its id; e.g. city 5 collects every
        // district with city_id 5. Each city scans the whole district list.
        for (int i = 0; i < homeTownResult.city.size(); i++) {
            HomeCityBean home = homeTownResult.city.get(i);
            ArrayList<HomeDistrictBean> districtList = new ArrayList<>();
            for (HomeDistrictBean district : homeTownResult.district) {
                if (district.city_id == home.id) {
                    districtList.add(district);
                }
            }
            home.districts = districtList;
        }

        // Runs after the city pass, so the cities attached to each province already carry their
        // districts.
        for (int i = 0; i < homeTownResult.province.size(); i++) {
            HomeProvinceBean province = homeTownResult.province.get(i);
            ArrayList<HomeCityBean> cityList = new ArrayList<>();
            for (HomeCityBean city : homeTownResult.city) {
                if (city.province_id == province.id) {
                    cityList.add(city);
                }
            }
            province.cities = cityList;
        }

        provinces = homeTownResult.province;

        // Stored so that loadCachedHomeTown can fall back to it when the asset gives nothing.
        homeTownCache.cacheHomeTown(homeTownResult);
    }
}
