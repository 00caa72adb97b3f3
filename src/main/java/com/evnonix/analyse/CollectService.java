/*
 * Retrofit declaration of the collection endpoint: a form-encoded POST carrying the time, a JSON
 * contents string and its sign.
 */
package com.evnonix.analyse;

import com.evnonix.service.BaseResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface CollectService {
    @FormUrlEncoded
    @POST("/app.php")
    Observable<BaseResponse> collect(@Field("time") long time, @Field("contents") String event, @Field("sign") String sign);
}
