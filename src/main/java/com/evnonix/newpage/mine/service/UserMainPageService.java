/*
 * Retrofit endpoints for the user main page: one posts to the user detail path and emits a
 * SeekUser, the other posts to the user infos path and emits a SeekNewUser. Two holder classes
 * carry a user id, one in a field named id and one in user_id.
 */
package com.evnonix.newpage.mine.service;

import com.evnonix.newpage.mine.model.SeekNewUser;
import com.evnonix.newpage.mine.model.SeekUser;
import com.evnonix.utils.http.JsonBody;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface UserMainPageService {

    @POST("/v3/user/detail")
    Observable<SeekUser> loadMainPage(@Body JsonBody jsonBody);


    @POST("/v3/user/infos")
    Observable<SeekNewUser> loadMainNewPage(@Body JsonBody jsonBody);

    class UserPageRequest {
        public long id;

        public UserPageRequest(long id) {
            this.id = id;
        }
    }


    class UserNewPageRequest {
        public long user_id;

        public UserNewPageRequest(long user_id) {
            this.user_id = user_id;
        }
    }
}
