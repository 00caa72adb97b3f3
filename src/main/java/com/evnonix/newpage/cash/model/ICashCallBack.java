package com.evnonix.newpage.cash.model;

/**
 * Callbacks from the window where the cash account type is chosen.
 */
public interface ICashCallBack {
	/**
	 * 选择提现账户回调
	 * @param type 账户类型
	 */
	void onCashSelected(int type);
	/**
	 * 类型选择弹窗消失后回调
	 */
	void onWindowDismiss();
}
