/*
 * Three Retrofit GETs for coupons: redeem one by code, page through the user's own coupons by page
 * index and size, and list the coupons usable for a price and booking id, with the price sent as a
 * string. The list results wrap NewCoupon lists with totals.
 */
package com.evnonix.api;

import com.evnonix.model.NewCoupon;
import com.evnonix.model.SingleCoupon;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface CouponService {

    /*
	 * 根据code兑换优惠券
	 */
    @GET("/v1/coupon/get_coupon_by_code")
    Observable<CouponChangeResult> changeCouponByCode(@Query("code") String code);

    /*
     * public: 获取我的优惠券列表
     */
    @GET("/v2/user/coupon_list")
    Observable<NewCouponResult> getMyCoupons(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    /*
        * public: 获取可用优惠券列表
        */
    @GET("/v2/coupon/list")
    Observable<Coupons> getCoupons(@Query("price") String price, @Query("bookorderid") long bookorderid);

    public static class Coupons {

        public int total;
        public List<NewCoupon> result;

    }

    public static class NewCouponResult {
        public int count;
        public int total;
        public List<NewCoupon> result;
    }

    /**
     * singleCoupon has no access modifier, so it is package-private; only the code and message
     * fields are public.
     */
    public static class CouponChangeResult {
        public int result_code;
        public String result_message;
        SingleCoupon singleCoupon;
    }


}
