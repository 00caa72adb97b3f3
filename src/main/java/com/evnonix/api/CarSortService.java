/*
 * Retrofit declarations for car catalogue lookups, each returning an RxJava Observable. One GET
 * fetches a car list for a given version string. The other calls are POSTs against two path
 * families, /v3/misc and /magic/v1/misc; some send no body and some take a JsonBody. Each family
 * has its own brand and model types. Every list result wraps its items in a field named results,
 * except CarSortResult, which uses cars.
 */
package com.evnonix.api;

import com.evnonix.carlife.model.CarlifeBrand;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifeSerie;
import com.evnonix.model.CarBean;
import com.evnonix.newpage.mine.model.CarBrand;
import com.evnonix.newpage.mine.model.CarModel;
import com.evnonix.utils.http.JsonBody;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface CarSortService {

    @GET("/v1/carmodel/get")
    Observable<CarSortResult> getCarSort(@Query("v") String version);

    /**
     * 加载汽车品牌
     */
    @POST("/v3/misc/car_brand")
    Observable<CarBrandResult> loadCarBrand();


    /**
     * 加载汽车型号
     */
    @POST("/v3/misc/car_model")
    Observable<CarModelResult> loadCarModel(@Body JsonBody requestBody);
    /**
     * Unlike the /v3 pair, this /magic group puts a series step between brand and model, so it has
     * three calls and three result types.
     */
    @POST("/magic/v1/misc/car_brand")
    Observable<CarlifeBrandResult> loadCarlifeBrand();

    @POST("/magic/v1/misc/car_serie")
    Observable<CarlifeSerieResult> loadCarlifeSerie(@Body JsonBody requestBody);

    @POST("/magic/v1/misc/car_model")
    Observable<CarlifeModelResult> loadCarlifeModel(@Body JsonBody requestBody);
    public static class CarSortResult {
        public List<CarBean> cars;
        public String prefix;
        public long v;
    }
    public static class CarBrandResult{
        public List<CarBrand> results;
    }
    public static class CarModelResult{
        public List<CarModel> results;
    }

    public static class CarlifeBrandResult{
        public List<CarlifeBrand> results;
    }


    public static class CarlifeSerieResult{
        public List<CarlifeSerie> results;
    }


    public static class CarlifeModelResult{
        public List<CarlifeModel> results;
    }
}
