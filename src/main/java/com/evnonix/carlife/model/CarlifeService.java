/*
 * Service offering with name, description, an int price read from unit_price, and enable_type.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeService implements Serializable {

    public String name;

    public String desc;

    @SerializedName("unit_price")
    public int price;

    public int enable_type;

}
