/*
 * Car attached to an order, mapped from JSON.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeCar implements Serializable {

    @SerializedName("car_id")
    public long carId;

    @SerializedName("model_name")
    public String modelName;

    @SerializedName("start_run")
    public long startTime;

    /**
     * Filled from the JSON key mileage, just as startTime comes from start_run.
     */
    @SerializedName("mileage")
    public int mileages;

}
