package com.evnonix.newpage.mine.model;

/**
 * 用户订单情况 order
 *
 */
public class SeekNewOrder {
    public int order_count;//乘客平均订单用户
    /**
     * rate arrives as a string, so nothing here parses or checks it as a number.
     */
    public String rate;//乘客被接单成功（被抢单）率 百分数
}
