/*
 * Retrofit endpoint that returns the position data as three flat lists (province, city, district)
 * linked by ids. HomeTownManager assembles these lists into a tree.
 */
package com.evnonix.page.usercenter;

import com.evnonix.page.usercenter.model.HomeCityBean;
import com.evnonix.page.usercenter.model.HomeDistrictBean;
import com.evnonix.page.usercenter.model.HomeProvinceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface HomeTownService {

    @GET("/v2/sys/position")
    Observable<HomeTownResult> getHomeTown();

    public static class HomeTownResult implements Serializable{
        public ArrayList<HomeCityBean> city;
        public ArrayList<HomeDistrictBean> district;
        public List<HomeProvinceBean> province;
    }
}
