/*
 * Driver-side order details: after the base defaults are filled, it reads the driver's comment,
 * shows the passenger as the contact, and builds the texts about the passenger's payment and its
 * countdown.
 */
package com.evnonix.newpage.order.model;

import com.evnonix.utils.DateUtils;

public class DriverOrderDetailsVO extends OrderDetailsVO
{
	public transient CharSequence ui_pay_timeout;
	public transient CharSequence ui_paying_hint;
	public transient CharSequence ui_paying_timeout_hint;
	
	@Override
	public void initUIValue() {
		super.initUIValue();
		// Relies on super.initUIValue having replaced a null driverComment and passenger with
		// empty objects.
		ui_comment_content = order.driverComment.comment;
		ui_comment_score = order.driverComment.getScore();
		contact.person = order.passenger;
		contact.roleString = "乘客";
		contact.initUIValue();
		ui_pay_timeout = String.format("乘客%s支付超时", order.passenger.name);
	}
	
	/**
	 * 重新构造支付中的文本描述
	 * @param second 等待支付的剩余时间
	 */
	public void rebuildPayingHint(int second)
	{
		// Negative time left is shown as zero, so -3 becomes 0.
		second = (second <= 0 ? 0 : second);
		ui_paying_hint = String.format("乘客%s正在支付，请稍等！", order.passenger.name);
		ui_paying_timeout_hint = String.format("若乘客%s内未完成支付，订单将自动失效", DateUtils.formatDuration(second));
	}

}
