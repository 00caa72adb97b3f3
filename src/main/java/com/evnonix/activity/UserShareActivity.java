/*
 * Hosts a ShareFragment under a fixed title. It also adds a coupon menu whose icon opens
 * InsuranceActivity with fixed extras.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.ShareFragment;

public class UserShareActivity extends BaseActivity {
	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		ShareFragment fragment = new ShareFragment();
		fragmentTransaction.add(R.id.user_share_container, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_share);
		setTitle("\t\t获取优惠");
		// Only a fresh start adds the fragment, so a restored one is not duplicated after
		// recreation.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.coupon, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the coupon_icon item starts InsuranceActivity. Every item, including this one,
		// still goes on to the base handler, whose result is returned.
		if (item.getItemId() == R.id.coupon_icon) {
			Intent intent = new Intent(UserShareActivity.this, InsuranceActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("sharefrom", "3");
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
