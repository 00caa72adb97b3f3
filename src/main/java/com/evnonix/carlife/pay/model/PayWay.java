/*
 * Payment channels, each with a fixed int code. from maps the codes 1, 2, 4, 5 and 6 back to their
 * constants and throws UnsupportedOperationException on any other value.
 */
package com.evnonix.carlife.pay.model;

public enum PayWay {

	Zero(1), WeiXin(2), Alipay(4), Umpay(5), Baidu(6);

	private int value;

	private PayWay(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}

	public static PayWay from(int value) {
		switch (value) {
		case 1:
			return Zero;

		case 2:
			return WeiXin;
		case 4:
			return Alipay;
		case 5:
			return Umpay;
		case 6:
			return Baidu;
		default:
			throw new UnsupportedOperationException("undefined pay way");
		}
	}
}
