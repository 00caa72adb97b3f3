/*
 * Payload for type 65; order_id binds under its own field name.
 */
package com.evnonix.push.message;

import com.google.gson.annotations.SerializedName;

public class AtOnceGoMessage extends Message {

    public long order_id;

    @SerializedName("route_id")
    public long routeId;

    @SerializedName("match_id")
    public long matchId;
}
