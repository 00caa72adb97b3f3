/*
 * Shows the real-name verification page. It fetches the user's details, stores them in the account
 * manager, and then puts either the verification form or the success page into the container
 * according to auth_state. A loading dialog covers the request and is hidden by both the success
 * callback and the error callback.
 */
package com.evnonix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.usercenter.fragment.RealNameAuthFragment;
import com.evnonix.usercenter.fragment.RealNameAuthSuccessFragment;
import com.evnonix.utils.ErrorMessages;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 实名认证资料页。
 * */
public class RealNameAuthActivity extends TTBaseActivity {

	UserService userService;

	private String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_activity_real_name);
		buildTitle(1, R.id.real_name_auth_title, "实名认证", null);
		// Only a fresh start loads. After recreation the fragment manager restores the fragment
		// already in the container, so the request is not repeated.
		if (savedInstanceState == null) {
			updateAuditLever();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it; nothing is reloaded here.
		setIntent(intent);
	}

	private void initFragments(int auth_state) {
		// States 0 and 3 show the form, and 1 and 2 show the success page; any other value leaves
		// the container as it is.
		switch (auth_state) {
		case 0:
		case 3:
			RealNameAuthFragment fragment0 = new RealNameAuthFragment();
			FragmentTransaction transaction0 = getSupportFragmentManager()
					.beginTransaction();
			transaction0.replace(R.id.user_auth_container, fragment0);
			// This runs from a network callback, possibly after state was saved, where commit
			// would throw; commitAllowingStateLoss does not.
			transaction0.commitAllowingStateLoss();
			break;
		case 1:
		case 2:
			RealNameAuthSuccessFragment fragment1 = new RealNameAuthSuccessFragment();
			FragmentTransaction transaction1 = getSupportFragmentManager()
					.beginTransaction();
			transaction1.replace(R.id.user_auth_container, fragment1);
			transaction1.commitAllowingStateLoss();
			break;
		}

	}

	public void updateAuditLever() {
		if (userService == null) {
			userService = restAdapter.create(UserService.class);
		}
		showLoadingDialog("正在加载...", true);

		asyncRequest(new BaseActivity.SubscriptionSource() {

			@Override
			public Subscription request() {
				return userService
						.getUserDetail(15)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<UserBean>() {
							@Override
							public void call(UserBean bean) {
								hideLoadingDialog();
								// The account is updated before the page is chosen, so the stored
								// user matches the state being shown.
								AppContainer.getInstance().getAccountManager()
										.updateAccount(bean);
								int auth_state = bean.userCheck.auth_state;
								initFragments(auth_state);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								hideLoadingDialog();
								toast(ErrorMessages.getMessage(e),
										Toast.LENGTH_SHORT);
							}
						});

			}
		});
	}
}
