/*
 * Retrofit GET calls for coupons, split between v1 and v2 paths with different paging keys
 * (pageindex/pagesize versus page_index/page_size) and different reply models. getCoupons is
 * overloaded: one form pages the user's coupons, and the other lists coupons for a price and an
 * order.
 */
package com.evnonix.service;

import com.evnonix.model.Coupon;
import com.evnonix.model.NewCoupon;
import com.evnonix.model.SingleCoupon;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface CouponService {

    @GET("/v1/user/coupon_list")
    Observable<CouponsResult> getCoupons(@Query("pageindex") int pageindex, @Query("pagesize") int pagesize);

    @GET("/v1/coupon/list")
    Observable<CouponListResult> getCouponList(@Query("price") String price);

    @GET("/v1/coupon/get_coupon_by_code")
    Observable<CouponChangeResult> changeCouponByCode(@Query("code") String code);

    //新的优惠券接口
    @GET("/v2/user/coupon_list")
    Observable<NewCouponResult> getMyCoupons(@Query("page_index")int pageIndex,@Query("page_size")int pageSize);

    @GET("/v2/coupon/list")
    Observable<Coupons> getCoupons(@Query("price") String price,@Query("bookorderid")long bookOrderId);


    public class NewCouponResult {
        public int total;
        public int count;
        public List<NewCoupon> result;
    }

    public class CouponListResult {
        public int size;
        public List<Coupon> result;
    }

    public class CouponsResult{
        public int total;
        public int size;
        public List<SingleCoupon> result;
    }
    public class Coupons{
        public int total;
        public List<NewCoupon> result;
    }
    public class CouponChangeResult{
        /**
         * result_code and result_message differ from the code and msg pair of BaseResponse.
         */
        public int result_code;
        public String result_message;
        SingleCoupon singleCoupon;
    }

}
