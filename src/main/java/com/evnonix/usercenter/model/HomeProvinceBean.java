/*
 * Serializable province record with id, name and a nested list of cities.
 */
package com.evnonix.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class HomeProvinceBean implements Serializable {

    public List<HomeCityBean> cities;
    public long id;
    public String name;
}
