/*
 * Declares a Retrofit form-encoded POST that sends feedback text as the content field and emits,
 * through an RxJava Observable, a result holding only a success flag.
 */
package com.evnonix.api;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface AdviceService {
    /**
     * 添加反馈
     */
    @FormUrlEncoded
    @POST("/v1/advice/add_advice")
    Observable<AdviceResult> addAdvice(@Field("content") String content);

    public static class AdviceResult {
        public boolean success;
    }
}
