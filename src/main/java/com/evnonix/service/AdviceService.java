/*
 * Retrofit POST call that sends advice text as a query parameter; the reply holds one success
 * flag.
 */
package com.evnonix.service;

import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface AdviceService {
    @POST("/v1/advice/add_advice")
    Observable<AdviceResult> addAdvice(@Query("content") String text);

    public class AdviceResult {
        public boolean success;
    }
}
