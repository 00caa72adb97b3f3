/*
 * Maps ride types to fixed integer codes in both directions. value and toString give the code, and
 * valueOf(int) turns a code back into a constant.
 */
package com.evnonix.newpage.booking.model;

public enum WindType {
    @Deprecated
    ON_DUTY(1),
    @Deprecated
    OFF_DUTY(2),
    WORK(3),
    TEMP(4),
    APPOINT(5),;

    private int value;

    private WindType(int v) {
        this.value = v;
    }

    /**
     * 获得当前实例的对应常数值
     */
    public final int value() {
        return this.value;
    }

    /**
     * 将当前实例对应的常数值转换为String
     */
    public final String toString() {
        return String.valueOf(this.value);
    }

    public static WindType valueOf(int v) {
        switch (v) {
            case 1:
                return ON_DUTY;
            case 2:
                return OFF_DUTY;
            case 3:
                return WORK;
            case 4:
                return TEMP;
            case 5:
                return APPOINT;
            // A code outside 1 to 5 throws a RuntimeException rather than returning null.
            default:
                throw new RuntimeException("没有匹配到相应的顺风车类型");
        }
    }
}
