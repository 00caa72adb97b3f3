/*
 * Hosts the personal-info page by placing a PersonalInfoFragment in its container under the tag
 * person_info.
 */
package com.evnonix.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.usercenter.fragment.PersonalInfoFragment;

/**
 * 个人资料
 * */
public class PersonalInfoActivity extends TTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		buildTitle(1, R.id.personal_title_include, "个人资料", null);
		initFragment();
	}

	private void initFragment() {
		// Reuses a fragment already registered under the tag, such as one restored after
		// recreation, and otherwise creates a new one. Both branches use the same tag, so this
		// lookup finds it next time.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"person_info");
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.personal_info_container, fragment,
							"person_info").commit();
		} else {
			PersonalInfoFragment fragment2 = new PersonalInfoFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.personal_info_container, fragment2,
							"person_info").commit();
		}

	}
}
