/*
 * Retrofit endpoint that posts a JSON body to the comment list path and emits a CommentResult
 * through an RxJava Observable.
 */
package com.evnonix.newpage.mine.service;

import com.evnonix.newpage.mine.model.CommentResult;
import com.evnonix.utils.http.JsonBody;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface CommentService {

    @POST("/v3/comment/list")
    Observable<CommentResult> commentList(@Body JsonBody body);
}
