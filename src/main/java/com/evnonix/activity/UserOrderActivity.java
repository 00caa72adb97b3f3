/*
 * Hosts a MyOrderFragment in user_order_container under a fixed title.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.MyOrderFragment;
import com.evnonix.R;

public class UserOrderActivity extends BaseActivity {
	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.user_order_container, new MyOrderFragment());
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order);
		setTitle("\t\t我的订单");
		// Only a fresh start adds the fragment. With a non-null savedInstanceState the
		// FragmentManager restores the earlier one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
}
