/*
 * Pairs a coupon with an order price so the amount left to pay can be worked out. Instances come
 * only from the two factories: createCoupon treats every coupon as cash, and createNoneCoupon
 * holds an empty placeholder coupon with id -1 and kind NONE. calcNeedPay must run before
 * getNeedPay, which returns 0 until then.
 */
package com.evnonix.carlife.pay.model;

import com.evnonix.model.NewCoupon;

import java.io.Serializable;

public class CouponWrapper implements Serializable {

	private NewCoupon mCoupon;
	private int mKind;

	public static final int COUPON_TYPE_NONE = 4;
	public static final int COUPON_TYPE_CASH = 1;
	private int mNeedPay;
	private int mOrderPrice;

	private CouponWrapper() {

	}

	public static CouponWrapper createCoupon(int orderPrice, NewCoupon coupon) {

		CouponWrapper wrapper = new CouponWrapper();
		wrapper.mCoupon = coupon;
		wrapper.mOrderPrice = orderPrice;
		wrapper.mKind = withKind(coupon);

		return wrapper;
	}

	public static CouponWrapper createNoneCoupon(int orderPrice) {

		CouponWrapper wrapper = new CouponWrapper();
		wrapper.mCoupon = new NewCoupon();
		wrapper.mCoupon.id = -1L;
		wrapper.mKind = COUPON_TYPE_NONE;
		wrapper.mOrderPrice = orderPrice;
		return wrapper;
	}

	private static int withKind(NewCoupon coupon) {

		if (coupon == null) {
			throw new IllegalArgumentException("coupon 参数不能为空");
		}
		// Every type value, known or not, falls through to cash.
		switch (coupon.type) {
		case COUPON_TYPE_CASH:
		default:
			return COUPON_TYPE_CASH;
		}
	}

	public void calcNeedPay() {
		switch (mKind) {
		case CouponWrapper.COUPON_TYPE_CASH: {
			// The price minus the coupon amount, floored at zero: a price of 30 with a coupon of
			// 50 gives 0.
			mNeedPay = mOrderPrice - this.mCoupon.couponNum;
			if (mNeedPay < 0) {
				mNeedPay = 0;
			}
			break;
		}
		case COUPON_TYPE_NONE: {
			mNeedPay = mOrderPrice;
			break;
		}
		default: {
			break;
		}
		}

	}

	public NewCoupon getCoupon() {
		return mCoupon;
	}

	public int getKind() {
		return mKind;
	}

	public int getNeedPay() {
		return mNeedPay;
	}

}
