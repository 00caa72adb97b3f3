/*
 * Gson shape of the older cached account: the ticket, a UserProfile read from the JSON key "user",
 * cars, and passenger and driver counts stored under snake_case keys.
 */
package com.evnonix.account;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Car;
import com.evnonix.model.UserProfile;

import java.util.List;

/**
 * 老版本app的账户数据，跟用户相关的参数都放在user里面。
 */
public class AccountOld {
    public String ticket;
    
    @SerializedName("user")
    public UserProfile userProfile;
    
    public List<Car> cars;

    @SerializedName("passenger_route_count")
    public int passengerRouteCount;
    @SerializedName("passenger_pay")
    public int passengerPay;
    @SerializedName("passenger_deal")
    public int passengerDeal;
    @SerializedName("driver_route_count")
    public int driverRouteCount;
    @SerializedName("driver_payed")
    public int driverPayed;

}
