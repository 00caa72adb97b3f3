/*
 * Fetches car models, sending a version string as query parameter v; the reply holds a numeric
 * version, the car list and a prefix string.
 */
package com.evnonix.service;

import com.evnonix.model.CarBean;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface CarSortService {
    @GET("/v1/carmodel/get")
    Observable<CarSortResult> getCarSort(@Query("v") String carsortVersion);

    public class CarSortResult {
        public long v;
        public List<CarBean> cars;
        public String prefix;
    }
}
