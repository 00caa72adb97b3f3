/*
 * Two form-encoded Retrofit POST calls that each send one string in the "contents" form field, so
 * the text travels in the request body, and both parse the reply into the shared Result with its
 * success flag.
 */
package com.evnonix.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface AnalyseService {
    @FormUrlEncoded
    @POST("/v1/sys/stats")
    Observable<Result> stats(@Field("contents") String contents);

    @FormUrlEncoded
    @POST("/v1/sys/push_report")
    Observable<Result> reportPush(@Field("contents") String jsonStr);

    public class Result {
        public boolean success;
    }
}
