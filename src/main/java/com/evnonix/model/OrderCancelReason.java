/*
 * Serializable cancellation detail: cause is compared against CAUSE_PASSENGER (1) or CAUSE_DRIVER
 * (2), and hint and reason carry the text.
 */
package com.evnonix.model;

import java.io.Serializable;

public class OrderCancelReason implements Serializable {

    public static final int CAUSE_PASSENGER = 1;
    public static final int CAUSE_DRIVER = 2;

    /**
     * 谁取消了订单
     */
    public int cause;

    /**
     * 详细的提示
     */
    public String hint;

    public String reason;

}
