/*
 * Callbacks that PayWayView uses to report the picked pay way and its mode changes.
 */
package com.evnonix.carlife.pay.model;

import com.evnonix.carlife.pay.view.PayWayView;

public interface IPayWayListener {
	public void onPayWaySelected(PayWay way);

	public void onStateChanged(PayWayView.PayWayState state);
}
