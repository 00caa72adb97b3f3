/*
 * Time window given by start and end longs.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifePeriod implements Serializable {

    @SerializedName("start")
    public long startTime;

    @SerializedName("end")
    public long endTime;

    /**
     * The only constructor takes both bounds, so a period can't be created empty with new.
     */
    public CarlifePeriod(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

}
