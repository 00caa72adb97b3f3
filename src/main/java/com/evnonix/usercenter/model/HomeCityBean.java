/*
 * Serializable city record holding its id, name, province id and nested districts.
 */
package com.evnonix.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class HomeCityBean implements Serializable {

    public List<HomeDistrictBean> districts;
    public long id;
    public String name;
    public long province_id;
}
