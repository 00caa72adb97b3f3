/*
 * Serializable car model record; the JSON key branch is read into branch_brand through the Gson
 * annotation.
 */
package com.evnonix.newpage.mine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarModel implements Serializable {
    public long id;
    public String model;
    @SerializedName("branch")
    public String branch_brand;
}
