/*
 * Holds one bookable day: a label read from JSON key "content" and its slots read from
 * "time_range".
 */
package com.evnonix.carlife.booking.dialog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppointTime implements Serializable {
    @SerializedName("content")
    public String appointName;

    @SerializedName("time_range")
    public List<AppointPeriod> range;
}
