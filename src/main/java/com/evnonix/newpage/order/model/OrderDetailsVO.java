/*
 * Base detail data for an order. initUIValue replaces every missing part of the order that
 * subclasses read with an empty object, so subclasses can call it first and then dereference those
 * parts freely.
 */
package com.evnonix.newpage.order.model;

import com.evnonix.model.NewOrder;
import com.evnonix.model.NewPerson;
import com.evnonix.model.OrderComment;
import com.evnonix.model.Valuation;
import com.evnonix.view.data.ValueObject;

public class OrderDetailsVO extends ValueObject
{
	/*** 订单数据 ***/
	public NewOrder order;
	/*** 交易双方联系人信息数据 ***/
	public OrderDetailsUserVO contact;
	/*** 评论内容：根据子类不同而有所差异 ***/
	public String ui_comment_content;
	/*** 评论等级：根据子类不同而有所差异 ***/
	public String ui_comment_score;
	
	public OrderDetailsVO()
	{
		contact = new OrderDetailsUserVO();
	}
	
	@Override
	public void initUIValue() 
	{
		// Subclasses call this before reading order.driverComment, passengerComment, driver or
		// passenger; car is not defaulted.
		if(null == order)
			order = new NewOrder();
		if(null == order.valuation)
			order.valuation = new Valuation();
		if(null == order.driverComment)
			order.driverComment = new OrderComment();
		if(null == order.passengerComment)
			order.passengerComment = new OrderComment();
		if(null == order.driver)
			order.driver = new NewPerson();
		if(null == order.passenger)
			order.passenger = new NewPerson();
	}
	
	/**
	 * 是否显示评论
	 */
	public boolean isShowComment()
	{
		// Needs order to be set, or initUIValue to have run, before it is called; only the status
		// value 23 shows the comment.
		return null != order.orderStatus && order.orderStatus.current == 23;
	}

}
