/*
 * Top-level user record as parsed by Gson. The SerializedName annotations map the JSON keys
 * user_base, user_business and user_check to camelCase fields, while the other fields match their
 * JSON keys as written.
 */
package com.evnonix.user.model;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Car;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
    public int city_id;
    public int sex;
    public String bdcode;
    public String family_name;
    public String mobile;
    public long id;
    @SerializedName("user_base")
    public UserBase userBase;
    @SerializedName("user_business")
    public UserBusiness userBusiness;

    public List<Car> cars;

    @SerializedName("user_check")
    public UserCheck userCheck;
}
