/*
 * Declares the maintenance booking calls: recommendations, the package list, available appointment
 * periods and order creation. Each call posts a JsonBody as the request body and emits the parsed
 * response as an Observable. The nested Serializable classes give the response shapes, and
 * SerializedName maps JSON keys onto field names that differ from them.
 */
package com.evnonix.carlife.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.carlife.booking.dialog.AppointTime;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifePackage;
import com.evnonix.carlife.model.CarlifeService;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface CarlifeBookingService {

    @POST("/magic/v1/maintain/recommend")
    Observable<CarlifeRecommend> recommend(@Body JsonBody jsonBody);

    @POST("/magic/v1/maintain/list")
    Observable<CarlifeRecommendList> recommendList(@Body JsonBody jsonBody);

    @POST("/magic/v1/order/get_advisor_period")
    Observable<CarlifeTimeRange> getTimeRanges(@Body JsonBody jsonBody);

    @POST("/magic/v1/order/create")
    Observable<CarlifeOrder> createNewOrder(@Body JsonBody jsonBody);

    class CarlifeRecommendList implements Serializable {
        public List<CarlifePackage> packages;
    }

    class CarlifeRecommend implements Serializable {
        /**
         * The JSON key "package" is bound to this field because package is a reserved word in
         * Java.
         */
        @SerializedName("package")
        public CarlifePackage packages;
        public List<CarlifeService> services;
    }

    class CarlifeTimeRange implements Serializable {
        /**
         * The response's "result" array is read into this list of appointment times.
         */
        @SerializedName("result")
        public List<AppointTime> enable;
    }
}
