/*
 * Retrofit interface for relation actions aimed at another user, where each call returns an RxJava
 * Observable. Every argument is sent as a query parameter, including on the POST calls. The two
 * nested result classes hold the replies that do not use BaseResponse.
 */
package com.evnonix.page.relation.service;

import com.evnonix.api.BaseResponse;
import com.evnonix.page.relation.model.ReasonUser;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface RelationActionService {

    /**
     * Favoriting sends both the target id and an order id. The reply is an EnshriendResult rather
     * than a BaseResponse, so its extra first flag can be read.
     */
    @POST("/v1/relation/favorite")
    Observable<RelationActionService.EnshriendResult> enshrines(@Query("target_id") long targetId, @Query("order_id") long orderId);

    // 解除收藏功能
    @POST("/v1/relation/favorite_cancel")
    Observable<BaseResponse> canceEnshrines(@Query("target_id") long targetId);

    // 取消屏蔽功能
    @POST("/v1/relation/cancel_mask")
    Observable<BaseResponse> cancelMask(@Query("target_id") long targetId);

    // 举报或者不想送
    @POST("/v1/relation/report")
    Observable<BaseResponse> report(@Query("target_id") long targetId, @Query("from") int fromSource, @Query("reason") String reason);

    // 查询收藏列表
    @GET("/v1/relation/favorite_list")
    Observable<RelationActionService.RelationEnshrineResult> enshrineList(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    public static class EnshriendResult {
        public int code;
        public String msg;
        public boolean first;
    }

    /**
     * One page of the favorites list; hasMore tells the caller whether to request the next
     * page_index.
     */
    public static class RelationEnshrineResult implements Serializable{
        public boolean hasMore;
        public ArrayList<ReasonUser> result;
    }
}
