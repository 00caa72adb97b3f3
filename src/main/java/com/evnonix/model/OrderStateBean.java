/*
 * Pairs an order id with a status preset to a new OrderStatus rather than null.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 仅仅用来同步远端的订单轮询状态
 */
public class OrderStateBean {

    public long id;

    @SerializedName("state")
    public OrderStatus orderStatus = new OrderStatus();

}
