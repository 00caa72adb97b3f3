/*
 * Serializable estimate model; Gson maps JSON text to desc and total to totalAmount.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单估价
 */
public class Valuation implements Serializable {
    @SerializedName("text")
    public String desc;
    public int distance;
    public int subsidy;
    @SerializedName("total")
    public int totalAmount;
}
