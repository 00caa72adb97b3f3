/*
 * Gson-mapped advisor record; the JSON keys headimg, employee_num and user_card feed headImgURL,
 * workId and idcard, while id, name and mobile map by field name.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeAdvisor implements Serializable {

    public long id;

    public String name;

    @SerializedName("headimg")
    public String headImgURL;

    public String mobile;

    @SerializedName("employee_num")
    public String workId;

    @SerializedName("user_card")
    public String idcard;

}
