/*
 * Cancellation details attached to an order.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeCancel implements Serializable {

    public String url;

    public int cancel_type;

    public String title;

    public String content;

    /**
     * CarlifeOrder.isOrderCanceled treats any step above zero as canceled; zero or below means not
     * canceled.
     */
    public int step;

    @SerializedName("cancel_time")
    public long time;
}
