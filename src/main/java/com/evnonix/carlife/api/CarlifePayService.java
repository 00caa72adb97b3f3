/*
 * Declares the payment calls for an order: listing coupons, loading the bill, and a pre-payment
 * request that sends the chosen type, amounts, coupon and order id. BillInfo gives the amounts to
 * show before paying. PayResult carries one field for each payment channel plus a success flag.
 */
package com.evnonix.carlife.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.Weipay;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface CarlifePayService {

    @POST("/magic/v1/pay/coupon_list")
    Observable<CouponResponse> getCoupons(@Body JsonBody body);

    @FormUrlEncoded
    @POST("/magic/v1/pay/init")
    Observable<BillInfo> getBillInfo(@Field("order_id") long orderId);

    /**
     * couponSum and couponId are typed Object, so the caller can pass a number or a string, and
     * Retrofit leaves out a form field whose value is null.
     */
    @FormUrlEncoded
    @POST("/magic/v1/pay/pre")
    Observable<PayResult> pay(@Field("type") int type, @Field("price") long price, @Field("balance") long balance, @Field("couponsum") Object couponSum, @Field("couponid") Object couponId, @Field("order_id") long orderId);

    class CouponResponse {
        public List<NewCoupon> coupons;
        public LastIdPageResult page;
    }

    class PayResult implements Serializable {
        /**
         * The JSON key "baifupay" is read into the field named baidupay.
         */
        @SerializedName("baifupay")
        public String baidupay;
        public String alipay;
        public Weipay weipay;
        public String umpay;
        public boolean success;
    }

    class BillInfo implements Serializable {
        /**
         * price, balance and need_pay are long amounts taken as sent by the server.
         */
        public long price;
        public long balance;
        public long need_pay;
        public NewCoupon coupon;
        public int baidu_flag;
        public String baidu_act_hint;
        public String baidu_card_hint;
        public String weixin_act_hint;
    }

    class NeedPayResult implements Serializable {
        public boolean success;
        public long price;
    }
}
