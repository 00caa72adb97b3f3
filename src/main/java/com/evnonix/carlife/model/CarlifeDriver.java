/*
 * Driver shown on an order; the JSON key headimg fills headImageUrl, other fields match by name.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeDriver implements Serializable {

    public long id;

    public String name;

    @SerializedName("headimg")
    public String headImageUrl;

}
