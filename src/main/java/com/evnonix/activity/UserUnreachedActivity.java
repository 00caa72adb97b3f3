/*
 * Hosts an OrderListFragment in user_unreached_container under a fixed title.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.order.OrderListFragment;

public class UserUnreachedActivity extends BaseActivity {
	private void initFragments() {
        // The list fragment is built through its newInstance factory with the fixed arguments 1
        // and 6, not through a plain constructor.
        OrderListFragment orderListFragment = OrderListFragment.newInstance(1, 6);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.user_unreached_container, orderListFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_unreached);
		setTitle("\t\t等待入账");
		// Skipped on recreation, so the restored list is not stacked with a second one.
		if (savedInstanceState == null) {
			initFragments();
		}
	}

}
