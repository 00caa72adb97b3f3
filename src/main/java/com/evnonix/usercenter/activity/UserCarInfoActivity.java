/*
 * Chooses the car-info page from the cached account. A driver_state of 2 gets the read-only
 * verified view, and any other state gets the editable form.
 */
package com.evnonix.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.usercenter.fragment.CarFinishedFragment;
import com.evnonix.usercenter.fragment.CarUnFinishedFragment;
import com.evnonix.utils.CollectionUtils;

/**
 * 车辆信息设置
 * */
public class UserCarInfoActivity extends TTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_car_info);
		buildTitle(1, R.id.user_car_info_title, "车辆信息", null);
		// Runs on every onCreate, including recreation, and replaces whatever fragment is in the
		// container.
		updateLever();
	}

	public void updateLever() {
		Account account = AppContainer.getInstance().getAccountManager()
				.getAccount();
		// Without an account, the container stays empty.
		if (CollectionUtils.isEmpty(account)) {
			return;
		}
		int driver_state = account.user.userCheck.driver_state;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(
				R.id.user_carinfo_container,
				driver_state != 2 ? new CarUnFinishedFragment()
						: new CarFinishedFragment());
		transaction.commitAllowingStateLoss();
	}

}
