/*
 * Retrofit endpoint that returns all positions as three flat lists. HomeTownManager links them
 * into a tree, and HomeTownCache stores the same result type as JSON.
 */
package com.evnonix.usercenter;

import com.evnonix.usercenter.model.HomeCityBean;
import com.evnonix.usercenter.model.HomeDistrictBean;
import com.evnonix.usercenter.model.HomeProvinceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface HomeTownService {

    @GET("/v2/sys/position")
    Observable<HomeTownResult> getHomeTown();


    class HomeTownResult implements Serializable{
        public ArrayList<HomeCityBean> city;
        public ArrayList<HomeDistrictBean> district;
        public List<HomeProvinceBean> province;
    }
}
