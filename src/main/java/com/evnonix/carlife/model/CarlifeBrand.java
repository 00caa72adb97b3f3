/*
 * Gson-mapped brand entry; its JSON title value lands in initial and brand_id in id.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeBrand implements Serializable {

    public String brand;

    @SerializedName("brand_id")
    public long id;

    @SerializedName("title")
    public String initial;

}
