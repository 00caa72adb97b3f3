/*
 * Shows UserDatumFragment in user_info_container under a title built by the base class. The soft
 * keyboard is hidden each time the activity resumes.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.usercenter.fragment.UserDatumFragment;

public class UserInfoActivity extends TTBaseActivity {
	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		UserDatumFragment fragment = new UserDatumFragment();
		// initFragment runs on every onCreate, including after recreation, so replace swaps out
		// any restored fragment in the container instead of stacking a new one on it.
		fragmentTransaction.replace(R.id.user_info_container, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		buildTitle(1, R.id.user_info_include, "我的资料", null);
		initFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
	}
}
