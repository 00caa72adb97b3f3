/*
 * Fetches startup image settings: getAppStartImg returns an image URL, a showTime value and a link
 * in one StartupResult.
 */
package com.evnonix.service;

import java.io.Serializable;

import retrofit.http.GET;

import rx.Observable;

public interface StartupService {

    public static class StartupResult implements Serializable {
        public String imgUrl;
        public int showTime;
        public String link;
    }

    @GET("/v1/config/getAppStartImg")
    Observable<StartupResult> getAppStartImg();

}
