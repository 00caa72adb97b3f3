/*
 * Hosts a UserDepositFragment in the user_deposit_container of activity_user_deposit under a fixed
 * title. The fragment is added only while that container is empty, so a recreated activity keeps
 * the fragment the FragmentManager restored instead of stacking a second one.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.UserDepositFragment;

public class UserDepositActivity extends BaseActivity {

	private void initFragments() {
		UserDepositFragment userDepositFragment = new UserDepositFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.user_deposit_container, userDepositFragment);
		// commitAllowingStateLoss lets the add go through even if the activity state was already
		// saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_deposit);
		setTitle("\t\t提现记录");
		if (getSupportFragmentManager().findFragmentById(R.id.user_deposit_container) == null) {
			initFragments();
		}
	}

}
