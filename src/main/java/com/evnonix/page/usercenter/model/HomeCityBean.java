/*
 * Serializable city entry that holds its province id and the districts inside it.
 */
package com.evnonix.page.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class HomeCityBean implements Serializable {
	public long id;
	public String name;
	public long province_id;
	public List<HomeDistrictBean> districts;
}
