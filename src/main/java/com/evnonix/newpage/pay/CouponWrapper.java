/*
 * Pairs a coupon with the order price and a kind derived from the coupon's type, and computes how
 * much is still to pay after applying it. Instances come only from the two factories. calcNeedPay
 * fills the amount for cash, pass and none kinds, while the unknown kind gets it through
 * setNeedPay.
 */
package com.evnonix.newpage.pay;

import com.evnonix.model.NewCoupon;

import java.io.Serializable;

public class CouponWrapper implements Serializable {

	public static final int COUPON_TYPE_CASH = 1;
	public static final int COUPON_TYPE_PASS = 2;
	public static final int COUPON_TYPE_UNKNOWN = 3;
	public static final int COUPON_TYPE_NONE = 4;

	private int mOrderPrice, mNeedPay;
	private NewCoupon mCoupon;
	private int mKind;

	private CouponWrapper() {
	}

	public void calcNeedPay() {
		switch (mKind) {
			case COUPON_TYPE_UNKNOWN:  break;
			case COUPON_TYPE_PASS:
				// Pass coupon pays the smaller of price and couponNum: price 50 with couponNum 30
				// gives 30, price 20 gives 20.
				if (mOrderPrice - mCoupon.couponNum < 0)
					mNeedPay = mOrderPrice;
				else
					mNeedPay = mCoupon.couponNum;
				break;
			case COUPON_TYPE_CASH:
				// Cash coupon subtracts and clamps at 0: 50−30 gives 20, 20−30 gives 0.
				mNeedPay = mOrderPrice - mCoupon.couponNum;
				if (mNeedPay < 0)
					mNeedPay = 0;
				break;
			case COUPON_TYPE_NONE:
				mNeedPay = mOrderPrice;
				break;
		}
	}

	public static CouponWrapper createCoupon(int price, NewCoupon newCoupon) {
		CouponWrapper couponWrapper = new CouponWrapper();
		couponWrapper.mCoupon = newCoupon;
		couponWrapper.mOrderPrice = price;
		couponWrapper.mKind = withKind(newCoupon);
		return couponWrapper;
	}

	public static CouponWrapper createNoneCoupon(int orderPrice) {
		CouponWrapper couponWrapper = new CouponWrapper();
		couponWrapper.mCoupon = new NewCoupon();
		// Id -1 marks the no-coupon row, whose amount to pay is the full order price.
		couponWrapper.mCoupon.id = -1;
		couponWrapper.mKind = COUPON_TYPE_NONE;
		couponWrapper.mOrderPrice = orderPrice;
		return couponWrapper;
	}

	private static int withKind(NewCoupon coupon) {
		if (coupon == null)
			throw new IllegalArgumentException("coupon 参数不能为空");
		switch (coupon.type) {
			case 1: return COUPON_TYPE_CASH;
			case 2: return COUPON_TYPE_PASS;
			default: return COUPON_TYPE_UNKNOWN;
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

	void setNeedPay(int needPay) {
		if (mKind != COUPON_TYPE_UNKNOWN) {
			throw new IllegalArgumentException("优惠券类型为未知券，才允许通过setNeedPay设置需要支付金额");
		}
		this.mNeedPay = needPay;
	}

}
