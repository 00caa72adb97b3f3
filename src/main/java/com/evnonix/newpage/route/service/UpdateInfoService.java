/*
 * Retrofit interface that posts a JSON body to the user update endpoint. One method reads the
 * reply as a generic response; the other reads it back as the updated user record.
 */
package com.evnonix.newpage.route.service;

import com.evnonix.api.BaseResponse;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.utils.http.JsonBody;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface UpdateInfoService {

    @POST("/v3/user/update")
    Observable<BaseResponse> update(@Body JsonBody str);

    @POST("/v3/user/update")
    Observable<RecentUser> updateAndObtainSelf(@Body JsonBody str);

}
