/*
 * Shows the review state of a published driver route in publish_check_container. On creation it
 * fetches the user's details, saves them to the account manager and picks a fragment from
 * driver_state: 1 shows checking, 2 shows success, anything else falls back to the "checked" code
 * in the "result" extra. Both the back key and action bar items return to HomeActivity.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.fragment.PublishRouteCheckingFragment;
import com.evnonix.fragment.PublishRouteFailedFragment;
import com.evnonix.fragment.PublishRouteSuccessFragment;
import com.evnonix.service.DriverService;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class PublishCheckActivity extends BaseActivity {
    private UserService userService;
    private DriverService.PublishRouteResult publishRouteResult;

    private void obtainData() {
        Intent intent = getIntent();
        if (intent.hasExtra("result")) {
            publishRouteResult = (DriverService.PublishRouteResult) intent.getSerializableExtra("result");
            // Checked 0 or 1 shows the checking fragment, 2 success and 3 failed. Any other code,
            // or a missing "result" extra, leaves the container empty.
            switch (publishRouteResult.checked) {
                case 0:
                case 1:
                    showChecking();
                    break;
                case 2:
                    showSuccess();
                    break;
                case 3:
                    showFailed();
                    break;
                default:
                    break;
            }
        }


    }

    private void showChecking() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PublishRouteCheckingFragment frag = new PublishRouteCheckingFragment();
        ft.replace(R.id.publish_check_container, frag);
        // These fragment changes run from a network callback, possibly after the state is saved.
        // commitAllowingStateLoss avoids the IllegalStateException that commit would throw in that
        // case.
        ft.commitAllowingStateLoss();
        // An event is reported each time the checking screen is shown.
        TalkingDataReporter.applyDriverEvent();
    }

    private void showFailed() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PublishRouteFailedFragment frag = new PublishRouteFailedFragment();
        ft.replace(R.id.publish_check_container, frag);
        ft.commitAllowingStateLoss();
    }

    private void showSuccess() {

        setTitle("\t\t路线已发布");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PublishRouteSuccessFragment frag = new PublishRouteSuccessFragment();
        ft.replace(R.id.publish_check_container, frag);
        ft.commitAllowingStateLoss();

    }

    /**
     * 更新用户信息，查看用户的审核详情
     */
    private void updateUser() {
        // The service is created on first use and then reused.
        if (userService == null) {
            userService = restAdapter.create(UserService.class);
        }
        showLoadingDialog("", true);
        asyncRequest(() -> userService.getUserDetail(15)
                .observeOn(AndroidSchedulers.mainThread()).subscribe((UserBean userBean) -> {
                    // The loading dialog is dismissed on both success and error.
                    hideLoadingDialog();
                    // The account manager is updated before the screen is chosen.
                    AppContainer.getInstance().getAccountManager().updateAccount(userBean);
                    switch (userBean.userCheck.driver_state) {
                        case 1:
                            showChecking();
                            break;
                        case 2:
                            showSuccess();
                            break;
                        default:
                            obtainData();
                            break;
                    }
                }, throwable -> {
                    // On failure only a toast is shown and no fragment is added.
                    hideLoadingDialog();
                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_check);
        setTitle("\t\t完成");

        // getSupportActionBar() can return null when the theme has no action bar. The catch keeps
        // that from stopping onCreate before updateUser runs.
        try {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateUser();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and removes the activities
            // above it, this one included, instead of going back to the previous screen.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Returning true consumes the back key, so the default finish never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, not only home, navigates to HomeActivity.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }
}
