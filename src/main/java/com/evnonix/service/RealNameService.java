/*
 * Submits identity data for verification in one POST whose values all go in the query string; the
 * reply holds a code and a message.
 */
package com.evnonix.service;

import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface RealNameService {
    public static class RealNameResult {
        public int ret_code;
        public String ret_msg;
    }

    @POST("/v2/user/auth")
    Observable<RealNameResult> authRealName(@Query("from") int from, @Query("type") int type, @Query("id_card") String idCard, @Query("first_name") String firstName, @Query("second_name") String secondName);
}
