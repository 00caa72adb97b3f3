/*
 * Serializable user record read by Gson. The three SerializedName annotations bind the base,
 * business and check sections to the JSON keys user_base, user_business and user_check.
 * UserController fills this record by converting account data through JSON.
 */
package com.evnonix.page.user.model;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Car;
import com.evnonix.model.Location;

import java.io.Serializable;
import java.util.List;

public class UserBean  implements Serializable {

	public  long id;
	public  String mobile;

	public List<Car> cars;
	public  Location homeLocation;
	public  Location companyLocation;
	public  String family_name;
	public  int sex;
	public  String bdcode;
	public  int city_id;
	@SerializedName("user_base")
	public UserBase userBase;
	@SerializedName("user_business")
	public UserBusiness userBusiness;
	@SerializedName("user_check")
	public UserCheck userCheck;

}
