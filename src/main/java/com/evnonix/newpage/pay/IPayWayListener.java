/*
 * Callback for a payment-way view reporting the chosen method and its state changes.
 */
package com.evnonix.newpage.pay;

import com.evnonix.newpage.pay.view.PayWayView;

public interface IPayWayListener {

	/**
	 * 当选中了某一支付方式
	 */
	void onPayWaySelected(PayWay way);

	/**
	 * 当支付方式界面状态发生改变
	 */
	void onStateChanged(PayWayView.PayWayState state);

}
