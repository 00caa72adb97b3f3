/*
 * Shows the driver's document-audit page. On a fresh start, onCreate calls updateAuditLever, which
 * fetches the user detail and stores it in the account manager. It then passes licence_state to
 * initFragments, which swaps one of four audit fragments into user_paper_audit_container. A
 * loading dialog covers the request, and both the success and error paths hide it.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.fragment.DriverPaperAuditCheckingFragment;
import com.evnonix.fragment.DriverPaperAuditFailedFragment;
import com.evnonix.fragment.DriverPaperAuditFragment;
import com.evnonix.fragment.DriverPaperAuditSuccessFragment;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class UserPaperAuditActivity extends BaseActivity {

	/**
	 * Tag of the fragment last placed by initFragments. It stays empty until a licence_state from
	 * 0 to 3 arrives.
	 */
	private String tag = "";
    /**
     * Created from the base class's restAdapter on the first updateAuditLever call and reused
     * after that.
     */
    UserService userService;

	/**
	 * Each case 0 to 3 replaces the container's content with one fragment under its own tag. Any
	 * other value leaves the screen and title unchanged.
	 */
	private void initFragments(int value) {
		switch (value) {
		case 0:// 未认证
			setTitle("\t\t证件信息");
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			DriverPaperAuditFragment fragment = new DriverPaperAuditFragment();
			tag = "paperaudit";
			transaction.replace(R.id.user_paper_audit_container, fragment, tag);
			// The call comes from an asynchronous network callback that can land after the state
			// is saved, where a plain commit would throw.
			transaction.commitAllowingStateLoss();
			break;
		case 1:// 认证中
			setTitle("\t\t证件信息");
			FragmentManager fragmentManager2 = getSupportFragmentManager();
			FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
			DriverPaperAuditCheckingFragment fragmentChecking = new DriverPaperAuditCheckingFragment();
			tag = "paperauditcheck";
			transaction2.replace(R.id.user_paper_audit_container, fragmentChecking, tag);
			transaction2.commitAllowingStateLoss();
			break;
		case 2:// 通过
			setTitle("\t\t证件信息");
			FragmentManager fragmentManager3 = getSupportFragmentManager();
			FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
			DriverPaperAuditSuccessFragment fragmentSuccess = new DriverPaperAuditSuccessFragment();
			tag = "paperauditsuccess";
			transaction3.replace(R.id.user_paper_audit_container, fragmentSuccess, tag);
			transaction3.commitAllowingStateLoss();
			break;
		case 3:// 未通过
			setTitle("\t\t证件信息");
			FragmentManager fragmentManager4 = getSupportFragmentManager();
			FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
			DriverPaperAuditFailedFragment fragmentFailed = new DriverPaperAuditFailedFragment();
			tag = "paperauditfailed";
			transaction4.replace(R.id.user_paper_audit_container, fragmentFailed, tag);
			transaction4.commitAllowingStateLoss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_paper_audit);
		// Skipped on recreation, where the activity relies on the FragmentManager to restore
		// whatever fragment was placed before.
		if (savedInstanceState == null){
            updateAuditLever();
		}
	}
    public void updateAuditLever(){
        if (userService == null)
            userService = restAdapter.create(UserService.class);
        // Passing true sets the dialog's boolean flag. The dialog is hidden in both subscribe
        // callbacks, so each outcome clears it.
        showLoadingDialog("正在加载...", true);
        // observeOn moves both callbacks to the main thread, because they touch the dialog, toasts
        // and fragment transactions.
        asyncRequest(() -> userService.getUserDetail(15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    hideLoadingDialog();
                    // The fetched bean is stored first, then its licence_state picks the fragment.
                    AppContainer.getInstance().getAccountManager().updateAccount(bean);
                    initFragments(bean.userCheck.licence_state);
                }, error -> {
                    hideLoadingDialog();
                    toast(ErrorMessages.getMessage(error), 0);
                }));
    }
}
