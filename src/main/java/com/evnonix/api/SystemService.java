/*
 * Declares the Retrofit system endpoints and the Gson-mapped types behind them: update checks, the
 * options bundle, IM token, upload key and device options. The POST calls take a prebuilt
 * JsonBody, so the caller serializes its own request object. SysOptions is the bundle
 * AppGlobalManager caches; field initializers in GlobalConfig and PromptResult supply values for
 * any key the server omits, and ensureNotNull fills whole sections that are missing.
 */
package com.evnonix.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface SystemService {

    /**
     * Listener that receives notice_status each time AppGlobalManager accepts a fresh options
     * bundle.
     */
    public interface IChannelsStatus {
        void setChannelsStatus(Map<String,String> status);
    }

    public static class GetUpLoadKeyResult {
        public String upload_key;
    }

    public static class VoiceInfo {
        public int length;
        public String url;
    }

    public static class VoiceExample {
        public String head_img;
        public VoiceInfo voice_intro;
    }

    public static class SocialContent implements Serializable{
        public String[] sayhi_content;
        public String[] sayhi_reply_content;
        public String[] focus_content;
        public List<VoiceExample> example_user_info;
    }

    /**
     * Each text field holds options joined by "||"; these initial values survive when a key is
     * absent, because Gson builds the object through its no-argument constructor before reading
     * the JSON.
     */
    public static class PromptResult implements Serializable {
        public String driver_accept_order_rule = "1、按时按点接送||2、1对1服务||3、邀请乘客坐副驾驶";
        public String passenger_leave_a_message_template = "我是孕妇;||多人乘车;||有小朋友坐车，请多关照;||时间固定，请准时到达哦;||只限女车主接我;||可立即出发;||首次使用，请多关照，谢啦;";
        public String customer_user_report_type = "黑车||车型不符||车主迟到||额外收取现金||因私耽误行程||用户上传违规照片";
        public String host_user_report_type = "态度傲慢，拿我当专车||乘客迟到||用户上传违规照片";
        public String customer_user_isolation_type = "车主素质差||车主没有时间观念||发送不文明或骚扰信息";
        public String host_user_isolation_type = "乘客素质差||乘客没有时间观念||发送不文明或骚扰信息";

        public String driver_comment_passenger_hint = "";
        public String passenger_comment_driver_hint = "";
        public String passenger_comment_driver_button_text = "乘客评价车主";
    }

    public static class GlobalConfig implements Serializable{
        public int call_space_time = 10;
        public int call_space_time_hint = 15;
        public int news_max_length = 500;
        public int leave_word_count = 2;
        public String service_hotline = "400-000-0000";
        public String h5_get_coupon_url = "";
    }

    public static class SysOptions implements Serializable {
        public List<String> baidu_aks;
        public GlobalConfig global;
        /**
         * AppGlobalManager.sync sends this value back as the request parameter, carrying the
         * version of the cached copy.
         */
        public long last_modified;
        public PromptResult prompt;
        public SocialContent social;
        public String api_channel;
        public Map<String,String> notice_status;

        /**
         * Replaces a null global, prompt, social or baidu_aks with a default instance so readers
         * can dereference them; api_channel and notice_status are left as they are and may stay
         * null. It has to run after each Gson parse, because a missing JSON section comes back
         * null.
         */
        public void ensureNotNull() {
            if (this.global == null) {
                this.global = new GlobalConfig();
            }
            if (this.prompt == null) {
                this.prompt = new PromptResult();
            }
            if (this.social == null) {
                this.social = new SocialContent();
            }
            if(this.baidu_aks == null){
                this.baidu_aks = new ArrayList<>();
            }
        }
    }

    public static class IMTokenResult implements Serializable {
        public String id;
        public String token;
    }

    public static class IMTokenRequest implements Serializable{
        /**
         * Package-private, yet Gson still writes it because it reads fields reflectively; the
         * constructor maps true to 1 and false to 0.
         */
        int force_update = 0;

        public IMTokenRequest(boolean update) {
            this.force_update = update ? 1 : 0;
        }
    }

    public static class UpdateRelease {
        public String content;
        public String url;
        public String version;
    }

    public static class UpdateResult implements Serializable {
        public UpdateRelease release;
        public boolean update;
        /**
         * Read from the JSON key "force".
         */
        @SerializedName("force")
        public boolean force_update;
    }

    @POST("/v3/sys/check_update")
    Observable<UpdateResult> checkUpdate(@Body JsonBody body);

    @POST("/v3/sys/options")
    Observable<SystemService.SysOptions> getSysOptions(@Body JsonBody body);

    @POST("/v3/im/token")
    Observable<SystemService.IMTokenResult> getIMToken(@Body JsonBody body);

    @GET("/v1/sys/upload_key")
    Observable<GetUpLoadKeyResult> getQiNiuUploadKey(@Query("type") int option);

    @POST("/v3/sys/dev_options")
    Observable<BaseResponse> updateOptions(@Body JsonBody body);
}
