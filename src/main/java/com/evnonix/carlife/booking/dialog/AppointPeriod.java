/*
 * Holds one bookable slot: its start and end, a label read from JSON key "content", and an enable
 * state.
 */
package com.evnonix.carlife.booking.dialog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointPeriod implements Serializable {
    public long start;
    public long end;

    @SerializedName("content")
    public String desc;

    public int enable;
}
