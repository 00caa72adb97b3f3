/*
 * Serializable profile section whose isFillDone tells whether every required profile item has been
 * filled in.
 */
package com.evnonix.page.user.model;

import com.evnonix.utils.StringValidator;

import java.io.Serializable;
import java.util.List;

public class UserBase implements Serializable{

	public String birthday;

	public long trade_id;
	public String trade_name;
	public String position;
	public List<String> companys;
	public int school_id;
	public String school_name;
	public HomeTown hometown;
	public String hobby;
	public String intro;

	/**
	 * Birthday, trade name, position, school name, hobby and intro must all be non-blank, companys
	 * must hold at least one entry, and hometown needs a province name. trade_id, school_id and
	 * the hometown's city and district are not checked, so a single empty companys list is enough
	 * to make the result false.
	 */
	public boolean isFillDone() {
		return
			!StringValidator.isBlank(birthday) &&
			!StringValidator.isBlank(trade_name) &&
			!StringValidator.isBlank(position) &&
			companys != null && companys.size() > 0 &&
			!StringValidator.isBlank(school_name) &&
			hometown != null && !StringValidator.isBlank(hometown.province_name) &&
			!StringValidator.isBlank(hobby) &&
			!StringValidator.isBlank(intro);
	}

}
