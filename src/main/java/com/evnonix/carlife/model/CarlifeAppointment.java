/*
 * Pairs the driver's requested slot with the advisor's appointed place and time for one handover,
 * mapped from snake_case JSON keys.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Location;

import java.io.Serializable;

public class CarlifeAppointment implements Serializable {

    @SerializedName("driver_appoint_time")
    public CarlifePeriod driverAppointmentTime;

    @SerializedName("driver_appoint_location")
    public Location driverAppointmentLocation;

    @SerializedName("advisor_appoint_location")
    public Location advisorAppointmentLocation;

    /**
     * Unlike the driver's side, which is a start-end period, the advisor's time is a single long.
     */
    @SerializedName("advisor_appoint_time")
    public long advisorAppointmentTime;

    @SerializedName("advisor_current_location")
    public Location advisorCurrentLocation;

}
