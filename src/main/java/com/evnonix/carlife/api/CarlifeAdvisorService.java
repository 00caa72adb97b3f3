/*
 * Declares a Retrofit endpoint that sends an advisor id as the form field "advisor_id" and emits
 * that advisor's details.
 */
package com.evnonix.carlife.api;

import com.evnonix.carlife.model.CarlifeAdvisor;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface CarlifeAdvisorService {
    @FormUrlEncoded
    @POST("/magic/v1/advisor/detail")
    Observable<CarlifeAdvisor> getAdvisorDetail(@Field("advisor_id") long advisorId);
}
