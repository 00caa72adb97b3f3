/*
 * Base for messages tied to an order, reading order_id into orderId.
 */
package com.evnonix.push.message;

import com.google.gson.annotations.SerializedName;

public class OrderRelationMessage extends Message {

    @SerializedName("order_id")
    public long orderId;
}
