/*
 * Fetches place-search keys through getBaiduAk and place suggestions through getPlace. The
 * suggestion path has no /v1 prefix, unlike every other path here, so the host it reaches depends
 * on the adapter the interface is built with.
 */
package com.evnonix.service;

import com.evnonix.model.PlaceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface PlaceService {

    public static class AkResult {
        public int size;
        public ArrayList<AKBean> results;
    }

    /**
     * Wraps one key string per result entry.
     */
    public static class AKBean implements Serializable {
        public String ak;
    }

    public static class PlaceResult {
        public int status;
        public String message;
        public List<PlaceBean> result;
    }

    @GET("/v1/place/baidu_aks")
    Observable<AkResult> getBaiduAk();

    /**
     * The region name is sent alongside the query text under key region.
     */
    @GET("/place/v2/suggestion")
    Observable<PlaceResult> getPlace(@Query("query") String place,@Query("region")String regionName);
}
