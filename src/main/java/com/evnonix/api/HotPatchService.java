/*
 * Posts a JsonBody to fetch a hot-patch descriptor holding a version string, a URL and an MD5
 * string, all in one Serializable object.
 */
package com.evnonix.api;

import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface HotPatchService {

    @POST("/v3/sys/patch")
    Observable<HotPatch> getHotPatch(@Body JsonBody requestBody);

    class HotPatch implements Serializable{
        public String version;
        public String url;
        public String md5;
    }
}
