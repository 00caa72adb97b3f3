/*
 * Message exchange over three calls: sendMessage posts text for an order, updateMessages fetches
 * sessions for a confirm id, and confirmMessage acknowledges a confirm id. Received messages are
 * grouped into sessions, one per passenger and order pair.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Message;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface IMService {

    public static class ConfirmMessageResult {
        public boolean success;
        public long confirm_id;
    }

    /**
     * Holds the messages of one passenger and order pair; both ids are read from snake_case JSON
     * keys.
     */
    public static class Session {
        @SerializedName("passenger_id")
        public long passengerId;
        @SerializedName("order_id")
        public long orderId;
        public List<Message> messages;
    }

    @GET("/v2/im/confirm_message")
    Observable<ConfirmMessageResult> confirmMessage(@Query("confirm_id") long confirmId);

    /**
     * Form-encoded, so the message text goes in the request body rather than in the query string.
     */
    @FormUrlEncoded
    @POST("/v2/im/send_message")
    Observable<SendMessageResult> sendMessage(@Field("order_id") long orderId, @Field("message") String content);

    public static class SendMessageResult {
        public boolean success;
        public long msg_id;
    }

    @GET("/v2/im/rec_message")
    Observable<UpdateMessageResult> updateMessages(@Query("confirm_id") long confirmId);

    /**
     * updateId is read from the key update_id; sessions holds one entry per conversation.
     */
    public static class UpdateMessageResult {
        @SerializedName("update_id")
        public long updateId;
        public List<Session> sessions;
    }
}
