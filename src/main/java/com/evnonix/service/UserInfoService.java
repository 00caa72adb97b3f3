/*
 * Sends partial updates of the user profile, mostly to the single path /v2/user/update_info, with
 * each method carrying a different subset of fields such as name and sex, car model and plate, or
 * trade and company. Only setReceiveHot uses another path. Every call parses into the shared
 * UpdateResult, whose success flag tells whether the server accepted the change.
 */
package com.evnonix.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface UserInfoService {

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateNameNCar(@Query("family_name") String familyName, @Query("sex") int sex,
            @Query("carmodel_id") String carmodelId, @Query("car_color") String carColor,
            @Query("carnum_front") String carnunFront, @Query("carnum_back") String carnumBack);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateCar(@Query("from") int from, @Query("carmodel_id") String carmodelId,
            @Query("car_color") String carColor, @Query("carnum_front") String carnunFront,
            @Query("carnum_back") String carnumBack);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateTrade(@Query("trade_id") int tradeId, @Query("company_name") String companyName,
                                           @Query("repast_place") String repastPlace);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateNameNSex(@Query("from") int from,
            @Query("family_name") String familyName, @Query("sex") int sex);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> uploadCarImage(@Query("car_image") String carImageUrl, @Query("from") int from);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateCarBranch(@Query("carmodel_id") String carmodelId,
            @Query("car_color") String carColor);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateCarNumber(@Query("carnum_front") String carnumFront,
            @Query("carnum_back") String carnumBack);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateNameNCarNumber(@Query("family_name") String familyName,
            @Query("sex") int sex, @Query("carnum_front") String carnumFront, @Query("carnum_back") String carnumBack);

    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> updateNameNCarBranch(@Query("family_name") String familyName, @Query("sex") int sex,
            @Query("carmodel_id") String carmodelId, @Query("car_color") String carColor);

    /**
     * Uses its own path and sends hot as an int query parameter; its reply is parsed into the same
     * UpdateResult shape.
     */
    @POST("/v2/user/set_receive_hot")
    rx.Observable<UpdateResult> setReceiveHot(@Query("hot") int hot);

    /**
     * Form-encoded, so these fields travel in the request body instead of the query string. Every
     * primitive field, including tradeId, age and schoolId, is always present in the form.
     */
    @FormUrlEncoded
    @POST("/v2/user/update_info")
    rx.Observable<UpdateResult> upload(@Field("from") int from,
                                       @Field("trade_id") long tradeId,
                                       @Field("birthday") String birthday,
                                       @Field("driver_age") int age,
                                       @Field("position") String position,
                                       @Field("company_name") String companyName,
                                       @Field("school_id") long schoolId,
                                       @Field("hometown") String hometown,
                                       @Field("hobby") String hobby,
                                       @Field("introduce") String introduce);



    class UpdateResult {
        //true 成功
        public boolean success;
        public String ret_msg;
    }

}
