/*
 * Relation notification calls: fetch unread counts with a body-less POST, mark notifications as
 * read, and fetch the relation with one user. The last two post a JsonBody. The small request
 * classes hold package-private fields, a string target user id and an integer rids, which are set
 * only through their constructors.
 */
package com.evnonix.api;

import com.evnonix.model.RelationType;
import com.evnonix.utils.http.JsonBody;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface MessageLocalService {

    /**
     * 获取未读数
     */
    @POST("/v3/relation/unread_count")
    Observable<UnReadCount> loadUnReadCount();


    /**
     * 已读通知
     */
    @POST("/v3/relation/read")
    Observable<CommonResult> loadRead(@Body JsonBody requestBody);

    @POST("/v3/relation/get")
    Observable<RelationType> getRelation(@Body JsonBody requestBody);

    public static class UnReadCount {
        /**
         * "focus_me_count":3,关注我未读数
         "new_friend_count":5,新朋友未读数
         "recent_visit_count":3 最近来也未读数
         */
        public int focus_me_count;
        public int new_friend_count;
        public int recent_visit_count;
    }

    /**
     * Here code is a String, unlike BaseResponse's int, so the two types are not interchangeable.
     */
    public static class CommonResult {
        public String code;
        public String msg;
    }

    public static class RelationRequst {
        String target_user_id;

        public RelationRequst(String target_user_id) {
            this.target_user_id = target_user_id;
        }
    }

    public static class ReadRequest {
        int rids;

        public ReadRequest(int rids) {
            this.rids = rids;
        }
    }


}
