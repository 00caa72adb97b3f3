/*
 * Hosts MyInvitedFriendFragment, the list of people this user has invited, under a title bar;
 * InviteFriendActivity opens it from its right icon and after each successful invite.
 */
package com.evnonix.company.activity;

import android.os.Bundle;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.fragment.MyInvitedFriendFragment;

public class MyInvitedFriendActivity extends TTBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invited);
		buildTitle(1, R.id.my_invited_include, "我邀请过的人", null);
		initFragment();
	}

	private void initFragment() {
		MyInvitedFriendFragment fragment = new MyInvitedFriendFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.my_invited_container, fragment).commitAllowingStateLoss();
	}
}
