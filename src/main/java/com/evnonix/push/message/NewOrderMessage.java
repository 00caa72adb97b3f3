package com.evnonix.push.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Built by MessageDeserializer for type 1, a new order. orderId comes from OrderRelationMessage.
 */
public class NewOrderMessage extends OrderRelationMessage implements Serializable {

    /** The route match the new order was offered through, as AtOnceGoMessage carries it. */
    @SerializedName("match_id")
    public long matchId;
}
