/*
 * Serializable user record; Gson maps keys such as route_id, auth_state, licence_state,
 * driver_state, accept_count and trade_name onto shorter or camel-case field names.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Person implements Serializable {

    public long id;
    @SerializedName("route_id")
    public long routeId;
    /**
     * Filled from the headimg_checked key, not from a key named headimg.
     */
    @SerializedName("headimg_checked")
    public String headimg;
    public String name;
    public String mobile;

    @SerializedName("auth_state")
    public int authstate;
    /**
     * 驾照状态<br>
     * -1: 未申请带审批<br>
     * 1：还未认证<br>
     * 0：认证通过<br>
     * 2：认证失败<br>
     * 3：审核中<br>
     */
    @SerializedName("licence_state")
    public int licenceState;

    /**
     * 司机状态
     */
    @SerializedName("driver_state")
    public int driverState;

    public float star;
    @SerializedName("accept_count")
    public int accept;
    /**
     * No annotation, so it keeps favour_count as its JSON key.
     */
    public int favour_count;
    

    @SerializedName("trade_name")
    public String trade;

}
