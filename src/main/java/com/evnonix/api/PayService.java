/*
 * Declares the Retrofit payment endpoints and the Gson-mapped result types they emit as RxJava
 * Observables. getBillInfo and getNeedPay fetch amounts for a book order, and pay submits a
 * payment for that order; money values are carried as long throughout.
 */
package com.evnonix.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.Weipay;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface PayService {
    public static class PayResult implements Serializable {
        public boolean success;
        public String alipay;
        /**
         * Gson reads this field from the JSON key "baifupay", so the Java field name plays no part
         * in parsing.
         */
        @SerializedName("baifupay")
        public String baidupay;
        public Weipay weipay;
        public String umpay;
    }

    public static class NeedPayResult implements Serializable {
        public boolean success;
        public long price;
    }

    public static class BillInfo implements Serializable {
        public long need_pay;
        public long price;
        public long balance;
        public NewCoupon coupon;
        public int baidu_flag;
        public String baidu_act_hint;
        public String baidu_card_hint;
        public String weixin_act_hint;
    }

    /**
     * Every argument goes as a form field in the POST body; couponsum and couponid are typed
     * Object, so callers can pass a number or a string and its string form is sent.
     */
    @FormUrlEncoded
    @POST("/v1/pay/dopay")
    public Observable<PayResult> pay(
            @Field("type") int type,
            @Field("price") long price,
            @Field("balance") long balance,
            @Field("couponsum") Object couponsum,
            @Field("couponid") Object couponid,
            @Field("bookorderid") long bookorderid
    );

    @GET("/v1/pay/need_pay")
    public Observable<NeedPayResult> getNeedPay(@Query("bookorder_id") long bookorder_id, @Query("coupon_id") long coupon_id);

    @GET("/v2/pay/init")
    public Observable<BillInfo> getBillInfo(@Query("bookorderid") long bookorderid);
}
