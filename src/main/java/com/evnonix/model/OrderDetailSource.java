/*
 * Enum of where an order detail was opened from, with each constant carrying a fixed int code.
 * valueOf(int) maps a code back to its constant, and toString gives a Chinese display label. Both
 * use explicit switches and throw IllegalArgumentException for any code outside -1 through 8 and
 * 99, so OTHER is not a catch-all.
 */
package com.evnonix.model;

/**
 * 来源类型
 */
public enum OrderDetailSource {
    /**
     * 空
     */
    EMPTY(-1),

    /**
     * 上下班列表
     */
    ORDERS_WORK(0),

    /**
     * 推送
     */
    PUSH(1),

    /**
     * 临时接单老版本
     */
    ORDERS_TEMP(2),

    /**
     * 附近订单 附近空车 无目的地
     */
    ORDERS_NEARBY_NODEST(3),

    /**
     * 附近订单 附近空车 有目的地
     */
    ORDERS_NEARBY_HAVEDEST(4),

    /**
     * 上班接单
     */
    ORDERS_ONWORK(5),

    /**
     * 下班接单
     */
    ORDERS_OFFWORK(6),

    /**
     * 终点地图
     */
    ORDERS_ENDPOINT(7),

    /**
     * 约车
     */
    ORDERS_IM(8),

    /**
     * 其他
     */
    OTHER(99);

    /**
     * The int code given in the constant's declaration; value() returns it.
     */
    private int value;

    OrderDetailSource(int value) {
        this.value = value;
    }

    /**
     * Overloads the enum's built-in valueOf(String), so valueOf("PUSH") still resolves by name
     * while valueOf(1) resolves by code. E.g. valueOf(4) gives ORDERS_NEARBY_HAVEDEST, and
     * valueOf(9) throws.
     */
    public static OrderDetailSource valueOf(int type) {
        switch (type) {
            case -1:
                return OrderDetailSource.EMPTY;
            case 0:
                return OrderDetailSource.ORDERS_WORK;
            case 1:
                return OrderDetailSource.PUSH;
            case 2:
                return OrderDetailSource.ORDERS_TEMP;
            case 3:
                return OrderDetailSource.ORDERS_NEARBY_NODEST;
            case 4:
                return OrderDetailSource.ORDERS_NEARBY_HAVEDEST;
            case 5:
                return OrderDetailSource.ORDERS_ONWORK;
            case 6:
                return OrderDetailSource.ORDERS_OFFWORK;
            case 7:
                return OrderDetailSource.ORDERS_ENDPOINT;
            case 8:
                return OrderDetailSource.ORDERS_IM;
            case 99:
                return OrderDetailSource.OTHER;
            // Unknown codes throw instead of falling back to EMPTY or OTHER, so callers that parse
            // outside data must catch IllegalArgumentException.
            default:
                throw new IllegalArgumentException("没有匹配到对应的接单来源类型");
        }
    }

    public final int value() {
        return this.value;
    }

    @Override
    public final String toString() {
        String result = "";
        switch (this.value) {
            case -1:
                result = "空";
                break;
            case 0:
                result = "上下班列表";
                break;
            case 1:
                result = "PUSH";
                break;
            case 2:
                result = "临时接单(老版本)";
                break;
            case 3:
                result = "附近订单(无目的地)";
                break;
            case 4:
                result = "附近订单(有目的地)";
                break;
            case 5:
                result = "上班接单";
                break;
            case 6:
                result = "下班接单";
                break;
            case 7:
                result = "终点地图";
                break;
            case 8:
                result = "约车";
                break;
            case 99:
                result = "其他";
                break;
            // Every declared constant has a case above, so a new constant needs a case here and in
            // valueOf(int) or it will throw.
            default:
                throw new IllegalArgumentException("没有匹配到对应的接单来源类型");
        }
        return result;
    }
}
