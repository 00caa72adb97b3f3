/*
 * Declares the Retrofit endpoints for the driver's order settings, each returning an RxJava
 * Observable: one posts a car-type level as a query parameter, the other fetches the full settings
 * record.
 */
package com.evnonix.setting.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.service.BaseResponse;

import java.io.Serializable;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface DriverSettingService {
    public class DriverSettingResult implements Serializable {
        public int enable_push;
        public int receive_hot;
        public int cartype_level;
        public long starttime;
        public long endtime;
        public int enable_go_now_push;

        /**
         * Gson fills this from the JSON key route_hasenable rather than from the field name.
         */
        @SerializedName("route_hasenable")
        public boolean isRouteOpen;
    }

    @POST("/v1/ordersetting/set_cartype_level")
    Observable<BaseResponse> setCarTypeLevel(@Query("level") int level);

    @GET("/v1/ordersetting/get_setting")
    Observable<DriverSettingResult> getDriverSetting();
}
