/*
 * One maintenance item as sent in JSON, reused in order item lists and in packages.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeMaintain implements Serializable {

    public long id;

    public String name;

    public String desc;

    /**
     * JSON keys img and unit_price feed imgUrl and price; the other fields keep their JSON names.
     */
    @SerializedName("img")
    public String imgUrl;

    @SerializedName("unit_price")
    public int price;

    public int is_click;

    public int enable_type;

    public String source_name;

    public String source_content;
}
