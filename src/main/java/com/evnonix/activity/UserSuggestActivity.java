/*
 * Hosts a SuggestionFragment in the user_suggest_container of activity_user_suggest under a fixed
 * title.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.page.fragment.SuggestionFragment;

public class UserSuggestActivity extends BaseActivity {

	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SuggestionFragment suggestionFragment = new SuggestionFragment();
		fragmentTransaction.add(R.id.user_suggest_container, suggestionFragment);
		// commitAllowingStateLoss lets the add run even if the activity state has already been
		// saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_suggest);
		setTitle("\t\t意见反馈");
		// Skipped on recreation, where the FragmentManager restores the earlier fragment.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
}
