/*
 * Lazily created holder of the province list. On first use it loads from HomeTownCache. When that
 * yields nothing, it requests the flat lists from HomeTownService, nests them in convertValues and
 * writes them back to the cache. Until such a request succeeds, getProvinces returns null, and a
 * failed request leaves it null.
 */
package com.evnonix.usercenter;

import com.evnonix.keys.AppContainer;
import com.evnonix.usercenter.model.HomeCityBean;
import com.evnonix.usercenter.model.HomeDistrictBean;
import com.evnonix.usercenter.model.HomeProvinceBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class HomeTownManager {
    private static HomeTownManager homeTownManager;

    private HomeTownService homeTownService;

    /**
     * Set either from the cache in the constructor or by convertValues after a network load.
     */
    private List<HomeProvinceBean> provinces;

    private HomeTownCache homeTownCache;

    private HomeTownManager(){
        homeTownService = AppContainer.getInstance().getRetrofit().create(HomeTownService.class);
        homeTownCache = new HomeTownCache();

        // A cached result is used as it is, without passing through convertValues.
        HomeTownService.HomeTownResult cacheHomeTown = homeTownCache.loadCachedHomeTown();
        if(cacheHomeTown != null){
            provinces = cacheHomeTown.province;
        }else{
            loadFromNet();
        }
    }

    /**
     * The subscription is not kept and the error handler does nothing. A failed load leaves
     * provinces unchanged, and nothing here retries it.
     */
    public void loadFromNet() {
        Observable<HomeTownService.HomeTownResult> homeTown = homeTownService.getHomeTown();
        homeTown.subscribe(new Action1<HomeTownService.HomeTownResult>() {
            @Override
            public void call(HomeTownService.HomeTownResult homeTownBean) {
                convertValues(homeTownBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Groups records by matching ids, comparing every city with every district and every province
     * with every city. For example, a city with id 5 gets all districts whose city_id is 5, and a
     * province with id 2 gets all cities with province_id 2. Records that match no parent are not
     * attached anywhere.
     */
    private void convertValues(HomeTownService.HomeTownResult homeTownBean) {
        //填充district
        for(int i = 0 ; i < homeTownBean.city.size(); ++i){
            HomeCityBean orignal = homeTownBean.city.get(i);
            ArrayList<HomeDistrictBean> rights = new ArrayList<HomeDistrictBean>();
            for(HomeDistrictBean right : homeTownBean.district){
                if(right.city_id == orignal.id){
                    rights.add(right);
                }
            }
            orignal.districts = rights;
        }

        //填充city
        for(int i = 0 ; i < homeTownBean.province.size(); ++i){
            HomeProvinceBean orignal = homeTownBean.province.get(i);
            ArrayList<HomeCityBean> rights = new ArrayList<HomeCityBean>();
            for(HomeCityBean right : homeTownBean.city){
                if(right.province_id == orignal.id){
                    rights.add(right);
                }
            }
            orignal.cities = rights;
        }

        // Assigned after both passes, and the same nested result is then written to the cache.
        provinces = homeTownBean.province;

        homeTownCache.cacheHomeTown(homeTownBean);
    }


    /**
     * Creates the instance on the first call, which also starts the cache or network load.
     */
    public static HomeTownManager getInstance(){
        if(homeTownManager == null){
            homeTownManager = new HomeTownManager();
        }
        return homeTownManager;
    }


    public List<HomeProvinceBean> getProvinces(){
        return provinces;
    }
}
