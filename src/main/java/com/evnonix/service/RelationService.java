/*
 * Relation endpoints: list followed users by type, list blocked users, follow a user, and read
 * follow permission. Both list calls page by page_index and page_size and return the shared
 * RelationList type.
 */
package com.evnonix.service;

import com.evnonix.company.model.FollowLimitStatus;
import com.evnonix.relation.model.ReasonUser;

import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface RelationService {

    public static class RelationList {

        public ArrayList<ReasonUser> result;

        public boolean hasMore;

    }

    @GET("/v1/relation/concern_list")
    Observable<RelationList> getFollowers(@Query("type") int type, @Query("page_index") int index, @Query("page_size") int size);

    @GET("/v1/relation/mask_list")
    Observable<RelationList> getShielders(@Query("page_index") int index, @Query("page_size") int size);

    /**
     * The target id is sent under target_id, and the source under from.
     */
    @POST("/v1/relation/concern")
    Observable<BaseResponse> follow(@Query("target_id") long driverId, @Query("from") int from);

    @POST("/v1/relation/auth")
    Observable<FollowLimitStatus> getAuth();
}
