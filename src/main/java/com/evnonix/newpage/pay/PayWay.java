/*
 * Payment methods, each with a numeric code; from maps a code back and throws for any other value,
 * such as 3.
 */
package com.evnonix.newpage.pay;

public enum PayWay {
	Zero(1),
	WeiXin(2),
	Alipay(4),
	Umpay(5),
	Baidu(6);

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
		}
		throw new UnsupportedOperationException("undefined pay way");
	}

	PayWay(int value) {
		this.value = value;
	}

	private int value;

	public final int getValue() {
		return this.value;
	}

}
