/*
 * Shows the driver-verification status screen. On creation it fetches the user's details through
 * UserService, stores the returned UserBean in the account manager, and swaps one of three
 * fragments into driver_identity_container according to bean.userCheck.driver_state. The
 * controller and RestAdapter come from the AppContainer singleton in onCreate. The service is
 * built lazily from that adapter on the first request, so updateLever must run after onCreate.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.DriverIdentityCheckingFragment;
import com.evnonix.fragment.DriverIdentityFailedFragment;
import com.evnonix.fragment.DriverIdentitySuccessFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.service.UserService;
import com.evnonix.page.user.UserController;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.ErrorMessages;

import retrofit.RestAdapter;

import rx.android.schedulers.AndroidSchedulers;

public class DriverIdentityActivity extends BaseActivity {
    RestAdapter restAdapter;
    UserController userController;
    UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = AppContainer.getInstance().getUserController();
        restAdapter = AppContainer.getInstance().getRestAdapter();
        setContentView(R.layout.activity_driver_identity);
        setTitle("\t\t车主身份审核");
        obtainData();
    }

    /**
     * Maps the state to a fragment: 1 is checking, 2 is success and 3 is failed; any other value
     * leaves the container unchanged. commitAllowingStateLoss is used because this runs from a
     * network callback that can arrive after the activity saved its state, where a plain commit
     * would throw IllegalStateException.
     */
    private void initFragments(int state) {
        switch (state) {
            case 1:
                FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
                t1.replace(R.id.driver_identity_container, new DriverIdentityCheckingFragment());
                t1.commitAllowingStateLoss();
                break;
            case 2:
                FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
                t2.replace(R.id.driver_identity_container, new DriverIdentitySuccessFragment());
                t2.commitAllowingStateLoss();
                break;
            case 3:
                FragmentTransaction t3 = getSupportFragmentManager().beginTransaction();
                t3.replace(R.id.driver_identity_container, new DriverIdentityFailedFragment());
                t3.commitAllowingStateLoss();
                break;
        }
    }

    private void obtainData() {
        updateLever();
    }

    public void updateLever() {
        if (userService == null) userService = restAdapter.create(UserService.class);
        // The subscription is returned to asyncRequest. Results are observed on the main thread,
        // so updateAccount and the fragment transaction run on the UI thread. A failure only shows
        // a toast with the error message.
        asyncRequest(() -> {
            return userService.getUserDetail(15)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((UserBean bean) -> {
                        AppContainer.getInstance().getAccountManager().updateAccount(bean);
                        initFragments(bean.userCheck.driver_state);
                    }, (Throwable throwable) -> {
                        toast(ErrorMessages.getMessage(throwable), 0);
                    });
        });
    }
}
