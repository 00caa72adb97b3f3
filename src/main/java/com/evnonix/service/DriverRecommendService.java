/*
 * Two GET calls: inviteFriend fetches a link and a description, and recordInviteInfo sends an
 * invite code as a query parameter and replies with BaseResponse.
 */
package com.evnonix.service;

import java.io.Serializable;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface DriverRecommendService {

    @GET("/v1/driverRecommend/inviteFriend")
    Observable<RecommendResult> inviteFriend();

    @GET("/v1/driverRecommend/recordInviteInfo")
    Observable<BaseResponse> recordInviteInfo(@Query("inviteCode") String inviteCode);

    public class RecommendResult implements Serializable {
        public String link;
        public String desc;
    }
}
