/*
 * Read-only screen that shows the cached account's identity number and full name after real-name
 * authentication, beside two slogan rows and a hint. All values are read from the account manager
 * once, at view creation, so later account changes appear only when the view is built again.
 */
package com.evnonix.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.utils.CollectionUtils;

public class RealNameAuthSuccessFragment extends TTBaseFragment {

	private TextView accountTv, nameTv, authFirstTv, authSecondTv, authHintTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.old_fragment_realname_auth_success,
				null);

		initViews(view);
		initData();

		return view;
	}

	private void initViews(View view) {
		accountTv = (TextView) get(view, R.id.real_name_auth_account);
		nameTv = (TextView) get(view, R.id.real_name_auth_familyname);
		authFirstTv = (TextView) get(view, R.id.auth_first_tv);
		authSecondTv = (TextView) get(view, R.id.auth_second_tv);
		authHintTv = (TextView) get(view, R.id.auth_hint);
	}

	private void initData() {
		// Defaults are set before the account check so they still show when no account data is
		// available.
		authFirstTv.setText("做一名让车主信任的乘客");
		authSecondTv.setText("实名信息仅用于身份验证，我们将严格保密");

		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		if (!CollectionUtils.isEmpty(account)) {
			accountTv.setText(account.user.userCheck.idcard);
			// The two name parts are joined with no separator; a surname "王" and a given name "小明"
			// display as "王小明".
			nameTv.setText(account.user.userCheck.first_name
					+ account.user.userCheck.second_name);
			boolean ifDriver = account.user.userCheck.driver_state == 2;
			if (ifDriver) {
				authFirstTv.setText("做一名让乘客信任的车主");
			}
			int authState = account.user.userCheck.auth_state;
			// Only an auth_state of 1 replaces the hint with the waiting message; other values
			// leave the layout's own text.
			if (authState == 1) {
				authHintTv.setText("请等待系统验证");
			}
		}

	}

}
