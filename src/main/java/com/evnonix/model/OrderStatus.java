/*
 * Serializable order status with a name, a current code, a time and two counters. The constants
 * list status codes that are not contiguous (1 to 8, 11, 23, 24 and 91 to 93), so checks must
 * compare against the named constants, not ranges. current is a plain int, and nothing here checks
 * it against them.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderStatus implements Serializable {

    /**
     * N分钟后
     */
    public static final int UNACCEPTABLE = 11;
    /**
     * 待预约
     */
    public static final int ACCEPTABLE = 1;
    /**
     * 已取消: 超时预约
     */
    public static final int TIMEOUT_BOOKING = 2;
    /**
     * 已取消：预约过期
     */
    public static final int CANCELED_BOOKING = 3;
    /**
     * 待支付
     */
    public static final int PAYING = 4;
    /**
     * 超时待支付
     */
    public static final int TIMEOUT_PAYING = 5;
    /**
     * 行程异常订单
     */
    public static final int CANCELED_PAYING = 6;
    /**
     * 行程结束
     */
    public static final int CANCELED_SERVICE = 7;
    /**
     * 待服务
     */
    public static final int WAITING_GO = 8;
    /**
     * 待乘客评价
     */
    public static final int WAITING_COMMENT = 24;
    
    /**
     * 待司机评价
     */
    public static final int COMPLETE = 23;
    
    /**
     * 申请中
     */
    public static final int CANCELING_APPLY = 91;
    
    /**
     * 已取消：协商成功
     */
    public static final int CANCELED_APPLY_AGREE = 92;
    
    /**
     * 服务中：协商失败（第三方打车扣费）
     */
    public static final int CANCELED_APPLY_REJECT = 93;

    public String name;
    
    @SerializedName("current")
    public int current;
    
    /**
     * Seconds as parsed; NewOrder.handleOrderOnClient multiplies its order's status time by 1000.
     */
    public long time;

    public int expiration;

    public int timeleft;

}
