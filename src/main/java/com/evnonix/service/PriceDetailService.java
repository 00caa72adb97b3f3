/*
 * Reads a city's price table: getPriceDetail returns a list of price bands and a car-model entry
 * whose JSON keys are Chinese car class names.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface PriceDetailService {

    /**
     * One band from begin to end, with a price string per car class.
     */
    public static class Price {

        public int begin;
        public int end;
        public String economic; //经济型
        public String luxury; //豪华型
        public String comfort; //舒适型
    }

    public static class CarModel {

        @SerializedName("舒适型")
        public String comfort;

        @SerializedName("经济型")
        public String economic;

        @SerializedName("豪华型")
        public String luxury;
    }

    public static class PriceResult {

        public ArrayList<Price> prices;
        public CarModel carmodel;
    }

    @GET("/v1/carmodel/car_prices")
    Observable<PriceResult> getPriceDetail(@Query("city_id") int id);
}
