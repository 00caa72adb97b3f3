/*
 * Serializable school entry with a numeric id and a name.
 */
package com.evnonix.page.usercenter.model;

import java.io.Serializable;

public class SchoolBean implements Serializable {
	public int id;
	public String name;
}
