/*
 * Serializable business figures for a user: two int values and a float star value.
 */
package com.evnonix.page.user.model;

import java.io.Serializable;

public class UserBusiness implements Serializable{

	public int receive_hot;
	public int driver_route_count;
	public float star;

}
