/*
 * Hosts a SettingFragment in the user_more_container of activity_user_more under a fixed title.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.SettingFragment;

public class UserMoreActivity extends BaseActivity {
	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Returns early when the container already holds a fragment, such as one restored after
		// recreation, so no second SettingFragment is added.
		if (fragmentManager.findFragmentById(R.id.user_more_container) != null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SettingFragment fragment = new SettingFragment();
		fragmentTransaction.add(R.id.user_more_container, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_more);
		setTitle("\t\t更多");
		initFragment();
	}

}
