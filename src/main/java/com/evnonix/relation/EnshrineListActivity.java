/*
 * Hosts one EnshrineListFragment in the layout container under a titled header. empty() forwards
 * to that fragment.
 */
package com.evnonix.relation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.relation.fragment.EnshrineListFragment;

/**
 * 我的收藏的车主
 * */
public class EnshrineListActivity extends TTBaseActivity {

	private EnshrineListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enshrine_list);
		buildTitle(1, R.id.enshrine_list_include, "我收藏的车主", null);
		initFragment();
	}

	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new EnshrineListFragment();
		transaction.replace(R.id.enshrine_list_container, fragment);
		// commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
		// at the cost that this change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	public void empty() {
		// The fragment is null only until onCreate has run initFragment.
		if(fragment!=null){
			fragment.empty();
		}
	}
	
}
