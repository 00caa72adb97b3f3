/*
 * Retrofit interface that fetches banners with GET /v1/banner/get and a type query and returns
 * them through an Rx Observable. The result holds separate lists for passengers and drivers.
 */
package com.evnonix.service;

import java.io.Serializable;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface BannerService {

    public static class BannerResult{
        public List<Banner> passengers; //乘客横幅信息列表
        public List<Banner> drivers; //车主横幅信息列表
    }

    /**
     * Serializable, so a Banner can be put into an Intent or a Bundle.
     */
    public static class Banner implements Serializable{
        public long id;
        public String image;
        public String url;
    }

    @GET("/v1/banner/get")
    public Observable<BannerResult> getBanner(@Query("type") int type);

}
