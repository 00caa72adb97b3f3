/*
 * Passenger-side order details: shows the driver and their car as the contact, and rebuilds the
 * texts for cancelling, paying and waiting from the seconds left.
 */
package com.evnonix.newpage.order.model;

import com.evnonix.utils.DateUtils;

public class PassengerOrderDetailsVO extends OrderDetailsVO
{
	
	/*** 数字角标：推送消息数量 ***/
	public int ui_push_number;
	/*** 取消提示：订单取消过程中的提示语 ***/
	public String ui_canceling_hint;
	/*** 订单支付的提示：订单处于待支付状态下的提示语 ***/
	public transient CharSequence ui_paying_hint;
	/*** 订单在等待接单时，显示平均接单时间 ***/
	public String ui_AcceptOrderAvgTime_short;
	public String ui_AcceptOrderAvgTime_long;
	/*** 订单等待接单超时时间 ***/
	public String ui_AcceptOrderTimeOut_short;
	public String ui_AcceptOrderTimeOut_long;
	
	@Override
	public void initUIValue() 
	{
		super.initUIValue();
		
		ui_comment_content = order.passengerComment.comment;
		ui_comment_score = order.passengerComment.getScore();
		contact.person = order.driver;
		// order.car has no default, so contact.car may be null here; isExistCar allows for that.
		contact.car = order.car;
		contact.roleString = "车主";
		contact.initUIValue();
	}

	/**
	 * 重新构造取消中的文本描述
	 * @param second 等待车主响应的剩余时间
	 */
	public void rebuildCancelingHint(int second)
	{
		// A negative time left is treated as zero before it is formatted.
		second = (second <= 0 ? 0 : second);
		ui_canceling_hint = String.format("如果车主%s内没有响应，您支付的金额或优惠券会及时退还", DateUtils.formatDuration(second));
	}
	
	/**
	 * 重新构造支付中的文本描述
	 * @param second 等待支付的剩余时间
	 */
	public void rebuildPayingHint(int second)
	{
		second = (second <= 0 ? 0 : second);
		ui_paying_hint = String.format("%s已接单，请在%s内完成支付！", order.driver.name, DateUtils.formatDuration(second));
	}
	
	/**
	 * 重新构造等待订单中的文本描述
	 * @param second 订单等待超时的剩余时间
	 */
	public void rebuildWaitingHint(int second)
	{
		// The average is divided by 60 and shown in minutes; the short and long texts use the same
		// figure.
		ui_AcceptOrderAvgTime_short = String.valueOf(order.acceptOrderAvgTime / 60) + "分钟";
		ui_AcceptOrderAvgTime_long = "上周车主平均接单时间为" + String.valueOf(order.acceptOrderAvgTime / 60) + "分钟";
		
		// The clamp applies only to the timeout texts; the average texts above do not use second.
		second = (second <= 0 ? 0 : second);
		ui_AcceptOrderTimeOut_short = DateUtils.formatDuration(second);
		ui_AcceptOrderTimeOut_long = DateUtils.formatDuration(second) + "内无车主接单订单将自动取消";
	}

}
