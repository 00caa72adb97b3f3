/*
 * Declares the Retrofit endpoints for account and profile work: mobile-code login, user and car
 * details, profile and car updates, head-image upload, trade and bank lists, deposits,
 * device-token registration, wallet details and push-time settings. Each method returns an RxJava
 * Observable that performs the request once subscribed, and the nested classes give the Gson
 * response shapes. Several paths are reached through overloads that differ only in which fields
 * they send, so the server receives just the fields of the overload called.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.account.Account;
import com.evnonix.model.Car;
import com.evnonix.model.SuccessResult;
import com.evnonix.model.Trade;
import com.evnonix.model.User;
import com.evnonix.user.model.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

import rx.Observable;

/**
 * Calls that share a path, such as /v1/user/update_user or /v1/user/update_car, differ only in
 * their parameter lists. Java picks the overload at compile time, and each overload sends only its
 * own fields.
 */
public interface UserService {

    /**
     * 登陆
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    @GET("/v2/user/login")
    rx.Observable<Account> login(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * Response shape with a user, a ticket, cars, and route and payment counters; login itself
     * maps its reply to Account, not to this class.
     */
    class LoginResult {
        public boolean success;
        public User user;
        public String ticket;
        public List<Car> cars;
        public int driver_route_count;
        public int passenger_route_count;
        public int passenger_deal;
        public int passenger_pay;
        public int driver_payed;
    }

    /**
     * 获取验证码
     */
    @GET("/v1/mobile/get_mobile_code")
    rx.Observable<SuccessResult> getMobileCode(@Query("mobile") String mobile);


    /**
     * 获取用户信息
     */
    @GET("/v2/user/user_info")
    rx.Observable<UserBean> getUserDetail(@Query("type") int type);

    /**
     * 更新用户信息(name&sex&trade&company&place&)
     */
    @GET("/v1/user/update_user")
    rx.Observable<InfoUpdateResult> updateUserInfo(@Query("familyname") String familyName, @Query("sex") String sex,
            @Query("trade_id") int tradeId, @Query("company_name") String companyName,
            @Query("repast_place") String repastPlace);

    /**
     * Name-and-sex-only variant of the update above; sex is a String here, unlike the int used by
     * UserInfoService.
     */
    @GET("/v1/user/update_user")
    rx.Observable<InfoUpdateResult> updateUserInfo(@Query("familyname") String familyName, @Query("sex") String sex);

    @GET("/v1/user/update_user")
    rx.Observable<InfoUpdateResult> updateUserInfo(@Query("familyname") String familyName, @Query("sex") String sex,
            @Query("company_name") String companyName, @Query("repast_place") String repastPlace);

    /**
     * Trade-and-company variant. Because tradeId is an int it is always sent, so a zero value
     * still reaches the server as trade_id=0.
     */
    @GET("/v1/user/update_user")
    rx.Observable<InfoUpdateResult> updateUserInfo(@Query("trade_id") int tradeId, @Query("company_name") String companyName, @Query("repast_place") String repastPlace);


    /**
     * Adds a success flag on top of BaseResponse. The same type is the reply of the user updates,
     * the recheck, the image changes, the push settings and the share report.
     */
    class InfoUpdateResult extends BaseResponse {
        public boolean success;
    }

    /**
     * 更新车信息
     */
    @POST("/v1/user/update_car")
    rx.Observable<CarUploadResult> updateCarInfo(@Query("carmodel_id") String carmodelId,
                                                 @Query("carnum_front") String carnumFront,
                                                 @Query("carnum_back") String carnumBack,
                                                 @Query("car_color") String carColor);

    /**
     * Reply of every updateCarInfo overload and of uploadCarInfo; it carries just the success
     * flag.
     */
    class CarUploadResult {
        public boolean success;
    }

    /**
     * 更新车图
     */
    @POST("/v1/user/update_car")
    rx.Observable<CarUploadResult> updateCarInfo(@Query("car_image") String imageUrl);

    /**
     * 更新车信息
     */
    @POST("/v1/user/update_car")
    rx.Observable<CarUploadResult> updateCarInfo(@Query("carmodel_id") String carmodelId,
                                                 @Query("carnum_front") String carnumFront,
                                                 @Query("carnum_back") String carnumBack,
                                                 @Query("car_color") String carColor,
                                                 @Query("car_image") String imageUrl);

    /**
     * Sends the image bytes as the multipart part named data, like UploadService does, but to the
     * head-image path and into this interface's own UploadResult.
     */
    @Multipart
    @POST("/v1/user/upload_headimg")
    rx.Observable<UploadResult> uploadUserImg(@Part("data") TypedByteArray typedFile);

    class UploadResult {
        public String url;
    }

    /**
     * 上传车信息
     */
    @GET("/v1/car/add_car")
    rx.Observable<CarUploadResult> uploadCarInfo(@Query("carmodel_id") String carmodelId,
                                                 @Query("carnum_front") String carnumFront,
                                                 @Query("carnum_back") String carnumBack,
                                                 @Query("car_color") String carColor);

    /**
     * 获取车详情
     */
    @GET("/v1/car/get_car_info")
    rx.Observable<CarResult> getUserCar();
    
    /**
     * Reply of getUserCar, which bundles the car list with a User record.
     */
    class CarResult {
        public List<Car> cars;
        public User user;
    }

    /**
     * 获取行业列表
     */
    @GET("/v1/user/trade_list")
    rx.Observable<TradeResult> getTradeList();


    class TradeResult {
        public int total;
        public ArrayList<Trade> result;
    }

    /**
     * Every argument, including the account, name and bank card fields, is sent as a URL query
     * parameter on this POST. type and deposit are ints, so they are always present.
     */
    @POST("/v1/user/deposit")
    rx.Observable<DepositResult> deposit(@Query("type") int type, @Query("deposit") int deposit,
            @Query("account") String account, @Query("name") String name, @Query("bankcardid") String bankcardid,
            @Query("bankname") String bankname, @Query("bankusername") String bankusername);

    class DepositResult {
        public int flag;
    }

    /**
     * 上传设备Token
     */
    @FormUrlEncoded
    @POST("/v1/device/token")
    rx.Observable<TokenResult> deviceToken(@Field("token") String deviceToken,
                                           @Field("ixin_token") String ixinToken,
                                           @Field("act") String act);


    /**
     * Reply of deviceToken, which sends token, ixin_token and act as form fields in the body.
     */
    class TokenResult {
        public boolean success;
    }

    /**
     * 获取钱包信息
     */
    @GET("/v1/user/wallet_detail")
    rx.Observable<Wallet> getWallet();


    class Wallet {
        public long id;
        public float income;
        public float consume;
        public float unreached;
        public float balance;
        public float deposit;

    }

    /**
     * 获取银行卡列表
     */
    @GET("/v1/user/bank_list")
    rx.Observable<BankResult> getBankList();


    /**
     * Reply of getBankList: a total count and the list of Bank entries.
     */
    class BankResult {
        public int total;
        public ArrayList<Bank> result;
    }

    /**
     * Serializable so that a bank entry can go through Java serialization; its fields are
     * primitives and Strings only.
     */
    class Bank implements Serializable {
        public long id;
        public String bankname;
        public String proindex;
        public int hot;
    }

    /**
     * 司机信息复审
     */
    @GET("/v1/user/driver_recheck")
    rx.Observable<InfoUpdateResult> driverRecheck(@Query("carmodel_id") String carmodelId,
                                                  @Query("car_color") String carColor,
                                                  @Query("carnum_front") String carnunFront,
                                                  @Query("carnum_back") String carnumBack,
                                                  @Query("family_name") String familyName,
                                                  @Query("sex") String sex);


    /**
     * 更新驾驶证和驾驶本照片
     */
    @FormUrlEncoded
    @POST("/v2/user/update_info")
    rx.Observable<InfoUpdateResult> updateLicenceImage(@Field("drive_licence") String drivingLicence,
                                                       @Field("drive_book") String driverLicence,
                                                       @Field("from") int from);

    /**
     * 更新用户头像
     */
    @FormUrlEncoded
    @POST("/v2/user/update_info")
    rx.Observable<InfoUpdateResult> updateHeadImage(@Field("user_headimg") String iconUrl, @Field("from") int from);

    /**
     * Sends the same car_image and from keys as UserInfoService.uploadCarImage, but as form fields
     * in the body instead of query parameters.
     */
    @FormUrlEncoded
    @POST("/v2/user/update_info")
    rx.Observable<InfoUpdateResult> updateCarImage(@Field("car_image") String carImage, @Field("from") int from);

    /**
     * 获取推送时间设置
     */
    @GET("/v2/user/get_push_setting")
    rx.Observable<PushResult> getPushTime();

    /**
     * Shape returned by getPushTime. pushtime sends the same four keys back as query parameters,
     * so a value that was read can be posted again unchanged.
     */
    class PushResult {
        @SerializedName("start_time")
        public long starttime;
        @SerializedName("end_time")
        public long endtime;
        /**
         * These are ints rather than booleans, matching the int enable_push and enable_go_now_push
         * parameters of pushtime.
         */
        public int enable_push;
        public int enable_go_now_push;
    }

    /**
     * 设置推送时间
     */
    @GET("/v2/user/update_push_setting")
    rx.Observable<InfoUpdateResult> pushtime(@Query("start_time") long start_time,
                                             @Query("end_time") long end_time,
                                             @Query("enable_push") int enable_push,
                                             @Query("enable_go_now_push") int enable_go_now_push);
    /**
     * 上报分享
     */
    @POST("/v1/user/user_share_report")
    rx.Observable<InfoUpdateResult> reportShare();
    
    /**
     * 获得司机的驾照本信息
     */
    @GET("/v1/user/get_driver_book_licence")
    rx.Observable<User> getDriverLicence();

}
