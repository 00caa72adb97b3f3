/*
 * A single GET call returning city configuration: a version string, a minimum price kept as text,
 * and banner lists split into a driver group and a passenger group.
 */
package com.evnonix.service;

import java.io.Serializable;
import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface CityConfigService {
    @GET("/v1/sys/city_config")
    Observable<CityConfig> getCityConfig();

    public class CityConfig {
        public Banners banner;
        public String ver;
        public String minPrice;
    }

    public class Banners {
        public List<Banner> drivers;
        public List<Banner> passengers;
    }

    public class Banner implements Serializable {
        public long id;
        public String image;
        public String url;
    }
}
