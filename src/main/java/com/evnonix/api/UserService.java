/*
 * Declares the Retrofit user endpoints: login, own profile, verification codes, bank and trade
 * lists, match lists, head image update and push device token. The JSON-body calls take a JsonBody
 * built by the caller, the form call sends fields in the body, and the GET calls put their
 * arguments in the query string; Gson fills each result type from the response.
 */
package com.evnonix.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.SuccessResult;
import com.evnonix.model.Trade;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface UserService {
    /**
     * Adds a tip string to the common BaseResponse fields.
     */
    public static class VerCodeResult extends BaseResponse{
        public String tip;
    }

    public static class BankResult {
        public ArrayList<Bank> result;
        public int total;
    }

    public static class Bank implements Serializable {
        public String bankname;
        public int hot;
        public long id;
        public String proindex;
    }

    public static class TokenResult {
        public boolean success;
    }

    public static class TradeResult {
        public ArrayList<Trade> result;
        public int total;
    }

    public static class InfoUpdateResult extends BaseResponse {
        public boolean success;
    }

    public static class VoiceInfo {
        public int length;
        public String url;
    }

    /**
     * Shared by getNextMatch and getMyMatchFriends; users holds the friend entries, and
     * follow_count is read from the JSON key "focus_count".
     */
    public static class MatchFriendsList {
        public String poem;
        public int profile_state;
        public int user_count;
        public int user_match_notify;

        @SerializedName("focus_count")
        public int follow_count;
        public ArrayList<MatchFriends> users;
    }

    public static class MatchFriends {
        public int age;

        public String head_img;
        public String name;
        public int sex;
        public String[] tags;
        @SerializedName("user_id")
        public long user_id;
        public VoiceInfo voice_intro;
    }

    @POST("/v3/user/self")
    Observable<RecentUser> obtainSelf();

    @GET("/v1/user/bank_list")
    Observable<BankResult> getBankList();

    @POST("/v3/user/verification_code")
    Observable<VerCodeResult> getVerCode(@Body JsonBody body);

    @GET("/v1/mobile/get_mobile_code")
    Observable<SuccessResult> getMobileCode(@Query("mobile") String mobile);

    @POST("/v3/user/next_match")
    Observable<MatchFriendsList> getNextMatch();

    @POST("/v3/user/my_match_friends")
    Observable<MatchFriendsList> getMyMatchFriends();

    @GET("/v1/user/trade_list")
    Observable<TradeResult> getTradeList();

    /**
     * Sends the new image reference and a from code as form fields; the success flag in the reply
     * reports the outcome alongside the fields inherited from BaseResponse.
     */
    @FormUrlEncoded
    @POST("/v2/user/update_info")
    Observable<InfoUpdateResult> updateHeadImage(@Field("user_headimg") String user_headimg, @Field("from") int from);

    @POST("/v3/sys/token")
    Observable<TokenResult> deviceToken(@Body JsonBody body);

    /**
     * Posts the caller's JSON login request and emits the NewAccount that Gson builds from the
     * reply.
     */
    @POST("/v3/user/login")
    Observable<NewAccount> login(@Body JsonBody body);
}
