/*
 * Sharing endpoints: getShareContent reads share texts, shareApp records a share, and shareConfirm
 * records its confirmation, both reporting a ShareResult. shareApp is overloaded across a v2 path
 * and a v1 path.
 */
package com.evnonix.service;

import com.evnonix.share.ShareContentBean;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface ShareService {

    public static class ShareContentResult implements Serializable {
        public ArrayList<ShareContentBean> content;
    }

    @GET("/v2/sys/share_info")
    Observable<ShareContentResult> getShareContent();

    /**
     * The v2 record carries an order id and the shared content; the two-argument overload below
     * posts to v1 with only type and source.
     */
    @POST("/v2/share/record")
    Observable<ShareResult> shareApp(@Query("share_type") int share_type, @Query("bookorder_id") long bookorder_id, @Query("share_content") String content, @Query("share_from") int shareFrom);

    /**
     * The confirm flag is sent as an int.
     */
    @POST("/v2/share/record_confirm")
    Observable<ShareResult> shareConfirm(@Query("share_type") int share_type, @Query("bookorder_id") long bookorder_id, @Query("confirm") int confirm, @Query("share_from") int shareFrom);

    public static class ShareResult {
        public boolean success;
    }

    /**
     * Same name as the v2 shareApp but a different path, so which server endpoint is hit depends
     * on the argument list.
     */
    @POST("/v1/share/record")
    Observable<ShareResult> shareApp(@Query("share_type") int shareType, @Query("share_from") int from);

}
