package com.evnonix.api;

import com.evnonix.newpage.comment.model.CommentResult;
import com.evnonix.utils.http.JsonBody;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

/**
 * 评论相关服务
 */
public interface CommentService {
    /**
     * 添加评论
     */
    @POST("/v3/comment/add")
    Observable<CommentResult> comment(@Body JsonBody requestBody);
}
