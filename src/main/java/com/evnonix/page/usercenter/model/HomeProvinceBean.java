/*
 * Serializable province entry that holds the list of its cities.
 */
package com.evnonix.page.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class HomeProvinceBean implements Serializable {
	public long id;
	public String name;
	public List<HomeCityBean> cities;
}
