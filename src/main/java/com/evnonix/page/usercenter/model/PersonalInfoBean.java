/*
 * Serializable holder for a user's personal profile: birthday, driving age, position, company
 * names, school, trade, hometown, hobby and introduction.
 */
package com.evnonix.page.usercenter.model;

import com.evnonix.page.user.model.HomeTown;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalInfoBean implements Serializable{
	public long trade_id;
	public String birthday;
	public int driver_age;
	public String position;
	public ArrayList<String> company_name;
	public long school_id;
	public String school_name;
	public String trade_name;
	public HomeTown hometown;
	public String hobby;
	public String introduce;

	@Override
	public String toString() {
		// Builds a readable string of the profile for logging; trade_name and school_name are not
		// included in it.
		return "PersonalInfoBean{" + "trade_id=" + trade_id + ", birthday='" + birthday + '\'' + ", driver_age="
			   + driver_age + ", position='" + position + '\'' + ", company_name=" + company_name + ", school_id="
			   + school_id + ", hometown=" + hometown + ", hobby='" + hobby + '\'' + ", introduce='" + introduce + '\''
			   + '}';
	}
}
