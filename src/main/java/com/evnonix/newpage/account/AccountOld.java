/*
 * Gson-mapped shape of the oldest cached account, with JSON keys set by @SerializedName.
 * AccountStoreOld reads and writes it. AccountStore converts only its userProfile, ticket and
 * cars, so the route and pay counters are not carried forward.
 */
package com.evnonix.newpage.account;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Car;
import com.evnonix.model.UserProfile;

import java.util.List;

public class AccountOld {
    @SerializedName("user")
    public UserProfile userProfile;
    public String ticket;
    public List<Car> cars;
    @SerializedName("passenger_pay")
    public int passengerPay;
    @SerializedName("passenger_route_count")
    public int passengerRouteCount;
    @SerializedName("driver_route_count")
    public int driverRouteCount;
    @SerializedName("driver_payed")
    public int driverPayed;
    @SerializedName("passenger_deal")
    public int passengerDeal;

    /**
     * Empty constructor so AccountStoreOld can create an instance and then fill its public fields
     * one by one.
     */
    public AccountOld() {
    }
}
