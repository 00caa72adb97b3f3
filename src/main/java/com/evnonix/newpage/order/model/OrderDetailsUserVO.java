/*
 * Display data for the contact person of an order; the car line is built only when the car has a
 * plate number.
 */
package com.evnonix.newpage.order.model;

import android.text.TextUtils;

import com.evnonix.model.NewCar;
import com.evnonix.model.NewPerson;
import com.evnonix.view.data.ValueObject;

public class OrderDetailsUserVO extends ValueObject
{
	public NewPerson person;
	public NewCar car;
	public String roleString;
	public String ui_car_info;
	
	// ––––––– Constructors –––––––
	
	public OrderDetailsUserVO()
	{
		// Empty defaults so the fields can be read before a subclass assigns them.
		person = new NewPerson();
		car = new NewCar();
	}
	
	// ––––––– Public Methods –––––––
	
	@Override
	public void initUIValue() 
	{
		// Model A, colour B and number C give "A(B) -C".
		if(isExistCar())
			ui_car_info = String.format("%s(%s) -%s", car.model, car.color, car.number);
	}
	
	public boolean isExistCar()
	{
		// car can become null because PassengerOrderDetailsVO assigns order.car, which the base
		// class never fills with a default.
		return null != car && !TextUtils.isEmpty(car.number);
	}
}
