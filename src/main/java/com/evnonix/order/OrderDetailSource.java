/*
 * Lists where an order detail page was opened from, each with a fixed integer code. valueOf(int)
 * maps a code back to its constant, value() returns the code, and toString returns a display
 * label.
 */
package com.evnonix.order;

/**
 * 订单详情 页面来源
 */

public enum OrderDetailSource {
    ORDERS_WORK(0),
    ORDERS_TEMP(1),
    PUSH(2),
    ORDERS_NEARBY_NODEST(3),
    ORDERS_NEARBY_HAVEDEST(4),
    ORDERS_GONOW(5),
    ORDERS_LOSE(6),
    OTHER(99);

    private int value;

    OrderDetailSource(int value) {
        this.value = value;
    }

    /**
     * Overloads the implicit valueOf(String). Codes 7 through 98 and any other unlisted value
     * throw, e.g. valueOf(4) gives ORDERS_NEARBY_HAVEDEST and valueOf(7) throws.
     */
    public static OrderDetailSource valueOf(int value) {
        switch (value) {
            case 0:
                return ORDERS_WORK;
            case 1:
                return ORDERS_TEMP;
            case 2:
                return PUSH;
            case 3:
                return ORDERS_NEARBY_NODEST;
            case 4:
                return ORDERS_NEARBY_HAVEDEST;
            case 5:
                return ORDERS_GONOW;
            case 6:
                return ORDERS_LOSE;
            case 99:
                return OTHER;
            default:
                throw new IllegalArgumentException("没有匹配到对应的接单来源类型");
        }
    }

    @Override
    public final String toString() {
        switch (value) {
            case 0:
                return "上下班列表";
            case 1:
                return "临时接单(老版本)";
            case 2:
                return "PUSH";
            case 3:
                return "附近订单(无目的地)";
            case 4:
                return "附近订单(有目的地)";
            case 5:
                return "马上GO";
            case 6:
                return "错过订单";
            case 99:
                return "其他";
            default:
                throw new IllegalArgumentException("没有匹配到对应的接单来源类型");
        }

    }

    public final int value() {
        return this.value;
    }
}
