/*
 * Fetches a city configuration with one GET and parses it into a small tree: a version string, a
 * minimum price held as a string, and banners split into driver and passenger lists, each banner
 * being an id, an image and a URL. Every type here is Serializable, so the whole tree can be
 * Java-serialized.
 */
package com.evnonix.api;

import java.io.Serializable;
import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface CityConfigService {

    @GET("/v1/sys/city_config")
    Observable<CityConfig> getCityConfig();

    public static class CityConfig implements Serializable{
        public String ver;
        public String minPrice;
        public Banners banner;
    }

    public static class Banners implements Serializable{
        public List<Banner> drivers;
        public List<Banner> passengers;
    }

    public static class Banner implements Serializable{
        public long id;
        public String image;
        public String url;
    }
}
