/*
 * Declares one Retrofit GET that fetches the launch-screen settings (image URL, link and
 * showTime), which Gson maps into StartupResult.
 */
package com.evnonix.api;

import java.io.Serializable;

import retrofit.http.GET;

import rx.Observable;

public interface StartupService {

    public static class StartupResult implements Serializable {
        public String imgUrl;
        public String link;
        public int showTime;
    }

    @GET("/v1/config/getAppStartImg")
    public Observable<StartupResult> getAppStartImg();
}
