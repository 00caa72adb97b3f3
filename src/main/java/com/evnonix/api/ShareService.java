/*
 * Declares Retrofit POSTs that record a share and confirm it, each emitting a ShareResult with a
 * success flag. All arguments travel in the URL query string, not the body.
 */
package com.evnonix.api;

import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface ShareService {

    /**
     * 通过APP分享
     */
    public static class ShareResult {
        public boolean success;
    }

    @POST("/v1/share/record")
    Observable<ShareResult> shareApp(@Query("share_type") int share_type, @Query("share_from") long share_from);

    /**
     * Overloads the v1 call; this version also ties the share to a book order and its content
     * text.
     */
    @POST("/v2/share/record")
    Observable<ShareResult> shareApp(@Query("share_type") int share_type, @Query("bookorder_id") long bookorder_id, @Query("share_content") String share_content, @Query("share_from") long share_from);

    @POST("/v2/share/record_confirm")
    Observable<ShareResult> shareConfirm(@Query("share_type") int share_type, @Query("bookorder_id") long bookorder_id, @Query("confirm") int confirm, @Query("share_from") long share_from);
}
