/*
 * Serializable district entry, linked to its city through city_id.
 */
package com.evnonix.page.usercenter.model;

import java.io.Serializable;

public class HomeDistrictBean implements Serializable {
	public long id;
	public String name;
	public long city_id;
}
