package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price breakdown of an order, each amount an int read from the keys origin, service, item,
 * service_subsidy and pay, with service_subsidy_content holding the subsidy text.
 */
public class CarlifeOrderPrice implements Serializable {

    public int origin;

    @SerializedName("service")
    public int servicePrice;

    @SerializedName("item")
    public int maintItemPrice;

    @SerializedName("service_subsidy")
    public int subsidyPrice;

    @SerializedName("service_subsidy_content")
    public String subsidyContent;

    @SerializedName("pay")
    public int payPrice;

}
