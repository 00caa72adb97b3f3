/*
 * Ride-share types with fixed numeric codes. valueOf(int) turns a code back into its constant, and
 * toString gives the code as text; for example, WORK prints as "3".
 */
package com.evnonix.callcar;

/** 顺风车类型 */
public enum WindType {
	@Deprecated ON_DUTY(1), @Deprecated OFF_DUTY(2),
	WORK(3),//"上下班"
	TEMP(4);//"即时"
	private int value;
	private WindType(int value){this.value=value;}
	public static WindType valueOf(int value) {
		switch (value)
		{
		case 1: return ON_DUTY;
		case 2: return OFF_DUTY;
		case 3: return WORK;
		case 4: return TEMP;
		}
		// Any code outside 1 to 4 throws instead of returning null.
		throw new RuntimeException("没有匹配到相应的顺风车类型");
	}
	@Override
	public final String toString() {
		return String.valueOf(value);
	}
	public final int value() {
		return value;
	}
}
