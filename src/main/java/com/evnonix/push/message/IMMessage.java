/*
 * Built for type 32, with order_id read into orderId.
 */
package com.evnonix.push.message;

import com.google.gson.annotations.SerializedName;

public class IMMessage extends Message {
    @SerializedName("order_id")
    public long orderId;
}
