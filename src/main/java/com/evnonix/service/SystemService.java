/*
 * Declares Retrofit endpoints for system-wide data: global configuration, prompt texts, per-user
 * settings, update checks, an upload key, client log reports and an IM token. Each method returns
 * an RxJava Observable, so no request is sent until something subscribes. The nested classes are
 * the response shapes that Gson fills in. Their public field names double as JSON keys unless a
 * @SerializedName annotation gives another key.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Prompt;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Implementations come from a Retrofit RestAdapter, which builds each request from the method's
 * annotations and resolves the paths against its own endpoint.
 */
public interface SystemService {

    /**
     * 获取全局配置
     */
    @GET("/v1/sys/global_config")
    rx.Observable<GlobalConfigResult> getGlobalConfig();

    class GlobalConfigResult {
        public boolean auth_switch;
        public boolean licence_check_auth;
        public boolean passenger_cancel_order;

        public boolean deposit_auth;

        public int news_max_length;

        public long call_space_time;
        public long call_space_time_hint;

        public int leave_word_count;

        public long sns_pant_step;

        /**
         * Reads the JSON key imSwitch. Because the class has a no-argument constructor, Gson runs
         * this initializer, so a response without that key leaves the field true.
         */
        @SerializedName("imSwitch")
        public boolean isRongIMSwitchOpened = true;
    }

    /**
     * 获取预设的提示文本
     */
    @GET("/v1/sys/prompt_text")
    rx.Observable<PromptResult> getPromptText();

    class PromptResult {
        public ArrayList<Prompt> content;
    }

    /**
     * 获取用户设置信息
     */
    @GET("/v1/user/config")
    rx.Observable<UserSettingResult> getUserSetting();

    /**
     * Implements Serializable so instances can go through Java serialization; every field is a
     * primitive or a String, so nothing else needs to be serializable.
     */
    class UserSettingResult implements Serializable {
        public int log_report;

        public int company_sns_open;

        public boolean notice_service_rule;

        public String share_url_coupon_friends;
        public String share_url_coupon_moments;

        public String share_url_comment_friends;
        public String share_url_comment_moments;

        public String share_url_personal_friends;
        public String share_url_personal_moments;

        public boolean sns_open;

        public boolean synch_phone_book;
        public boolean share_popup;
    }

    /**
     * 检查更新
     */
    @GET("/v1/sys/check_update")
    rx.Observable<UpdateResult> checkUpdate(@Query("type") int type,
                                            @Query("version") String version,
                                            @Query("source") String source);

    class UpdateResult {
        public String version;
        public boolean update;
        public boolean force_update;
        public String url;
        public String content;
    }

    /**
     * 获取七牛上传KEY
     */
    @GET("/v1/sys/upload_key")
    rx.Observable<GetUpLoadKeyResult> getQiNiuUploadKey(@Query("type") int type);

    class GetUpLoadKeyResult {
        public String upload_key;
    }

    /**
     * 上报客户端日志
     */
    @POST("/v1/sys/client_status")
    rx.Observable<LogReportResult> logReport(@Body String rawString);

    class LogReportResult {
        public boolean success;
    }

    /**
     * 获取IM相关的内容(Token/用户信息)
     */
    @POST("/v3/im/token")
    rx.Observable<IMToken> getIMToken(@Body String raw);

    class IMToken {
        public String token;
        public String id;
    }

}
