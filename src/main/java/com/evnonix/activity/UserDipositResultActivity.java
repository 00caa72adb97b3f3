/*
 * Picks one of two close-only result layouts from the cached account's userCheck states. The
 * action bar is hidden and the close_page image finishes the activity.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

public class UserDipositResultActivity extends BaseActivity {

	/**
	 * True only when headimg_checked is non-empty and both licence_state and car_image_state equal
	 * 2. Reads account.user.userCheck without null checks.
	 */
	private boolean isCompeleted(Account account) {
		if (!StringUtils.isEmpty(account.user.userCheck.headimg_checked) && account.user.userCheck.licence_state == 2
				&& account.user.userCheck.car_image_state == 2)
			return true;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		// With no cached account there is nothing to choose from, so the activity closes before
		// any layout is set.
		if (CollectionUtils.isEmpty(account)) {
			finish();
			return;
		}
		// The three-step layout needs driver_state 2 and an incomplete check. For example,
		// driver_state 2 with licence_state 1 gives three steps, while any other driver_state
		// gives two.
		if (!isCompeleted(account) && account.user.userCheck.driver_state == 2) {
			getSupportActionBar().hide();
			setContentView(R.layout.activity_diposit_three_steps);
			ImageView imagerView = (ImageView) findViewById(R.id.close_page);
			imagerView.setOnClickListener(view -> {
				finish();
			});
		} else {
			getSupportActionBar().hide();
			setContentView(R.layout.activity_diposit_two_steps);
			ImageView imagerView = (ImageView) findViewById(R.id.close_page);
			imagerView.setOnClickListener(view -> {
				finish();
			});
		}

	}
}
