/*
 * Payment endpoints: getBill and getBillInfo read a bill for an order through v1 and v2 init paths
 * that have different result shapes. getNeedPay asks for the amount due with a coupon applied. pay
 * posts a payment as a form body and returns one payload field per channel. getBanks lists the
 * available cards.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.Weipay;

import java.io.Serializable;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface PayService {

    public static class NeedPayResult implements Serializable {
        public boolean success;
        public long price;
    }

    /**
     * Cards are split into credit and deposit lists, read from the keys credit_cards and
     * deposit_cards.
     */
    public static class BankResult implements Serializable {
        @SerializedName("credit_cards")
        public List<Bank> credits;
        @SerializedName("deposit_cards")
        public List<Bank> savings;
    }

    public class Bank {
        public long id;
        public String icon;
        public String bankname;
    }

    /**
     * One field per payment channel; baidupay is read from the key baifupay, so its Java name and
     * wire name differ.
     */
    public class PayResult implements Serializable {
        public boolean success;
        public String umpay;
        public String alipay;
        @SerializedName("baifupay")
        public String baidupay;
        public Weipay weipay;
    }

    /**
     * The v1 bill carries price and balance as strings, while BillInfo from v2 uses longs, so code
     * moving values between them must convert.
     */
    public class BillResult {
        public String price;
        public String balance;
        public int couponsum;
        public String couponid;
    }

    public class BillInfo implements Serializable {
        public long price;
        public NewCoupon coupon;
        public long balance;
        public long need_pay;
        public int baidu_flag;
        public String baidu_card_hint;
        public String baidu_act_hint;
        public String weixin_act_hint;
    }


    @GET("/v1/pay/init")
    Observable<BillResult> getBill(@Query("bookorderid") long orderId);

    @GET("/v2/pay/init")
    Observable<BillInfo> getBillInfo(@Query("bookorderid") long orderId);

    @GET("/v1/pay/need_pay")
    Observable<NeedPayResult> getNeedPay(@Query("bookorder_id") long orderId, @Query("coupon_id") long couponId);

    /**
     * couponsum and couponid are typed Object, so a caller can pass a number or a string; Retrofit
     * writes each value as text in the form body.
     */
    @FormUrlEncoded
    @POST("/v1/pay/dopay")
    Observable<PayResult> pay(@Field("type") int payType, @Field("price") long total_price, @Field("balance") long balance, @Field("couponsum") Object coupon, @Field("couponid") Object coupon_id, @Field("bookorderid") long bookorderid);

    @GET("/v1/pay/umpay_bank_list")
    Observable<BankResult> getBanks();
}
