package com.evnonix.newpage.home.service;

import com.evnonix.newpage.home.model.HomeResult;

import retrofit.http.POST;

import rx.Observable;

/**
 * 首页相关的通信接口
 */
public interface HomeService {
    // 获取首页的数据
    @POST("/v3/misc/home")
    Observable<HomeResult> obtainHomeData();
}
