/*
 * Hosts MyWorkmateFragment under a title bar, reusing the activity_my_invited layout and its
 * container, so only the fragment and the title differ from MyInvitedFriendActivity.
 */
package com.evnonix.company.activity;

import android.os.Bundle;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.fragment.MyWorkmateFragment;

public class MyWorkmateActivity extends TTBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invited);
		buildTitle(1, R.id.my_invited_include, "公司同事", null);
		initFragment();
	}

	private void initFragment() {
		MyWorkmateFragment fragment = new MyWorkmateFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.my_invited_container, fragment).commitAllowingStateLoss();
	}
}
