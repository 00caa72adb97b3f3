/*
 * Shows one of four fragments for the car-photo audit state (0 to 3) in user_car_container. The
 * state comes from UserService.getUserDetail, whose result also updates the AccountManager
 * account. tag records which fragment is shown and is saved in the instance state. On recreation
 * the fragment manager brings the fragment back and no new request is made.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.CarAuditCheckingFragment;
import com.evnonix.fragment.CarAuditFailedFragment;
import com.evnonix.fragment.CarAuditFragment;
import com.evnonix.fragment.CarAuditSuccessFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class UserCarAuditActivity extends BaseActivity {

    /**
     * Stays empty until a fragment is shown. onSaveInstanceState skips an empty tag, so
     * restoreFragments fetches the state again.
     */
    private String tag = "";
    UserService userService;

    private void initFragments(int car_image_state) {
        // A state outside 0 to 3 matches no case: no fragment is shown, the title is not set and
        // tag stays empty. For example, state 1 shows CarAuditCheckingFragment with tag
        // "auditchecking".
        switch (car_image_state) {
            case 0://未审核和没有提交审核
                setTitle("\t\t" + "车辆照片");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new CarAuditFragment();
                tag = "audit";
                // replace rather than add, so calling updateAuditLever again swaps the fragment in
                // the container instead of stacking another one.
                transaction.replace(R.id.user_car_container, fragment, tag);
                // This runs from an async callback that may arrive after the state is saved. There
                // a plain commit would throw IllegalStateException; commitAllowingStateLoss does
                // not.
                transaction.commitAllowingStateLoss();
                break;
            case 1://正在审核中
                setTitle("\t\t" + "车辆照片");
                FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
                Fragment frag = new CarAuditCheckingFragment();
                tag = "auditchecking";
                ftt.replace(R.id.user_car_container, frag, tag);
                ftt.commitAllowingStateLoss();
                break;
            case 2://审核成功
                setTitle("\t\t" + "车辆照片");
                FragmentTransaction fttt = getSupportFragmentManager().beginTransaction();
                Fragment fragm = new CarAuditSuccessFragment();
                tag = "auditsuccess";
                fttt.replace(R.id.user_car_container, fragm, tag);
                fttt.commitAllowingStateLoss();
                break;
            case 3://审核失败
                setTitle("\t\t" + "车辆照片");
                FragmentTransaction ftttt = getSupportFragmentManager().beginTransaction();
                Fragment fragme = new CarAuditFailedFragment();
                tag = "auditfailed";
                ftttt.replace(R.id.user_car_container, fragme, tag);
                ftttt.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * On a fresh start, or on recreation before any fragment was shown, the audit state is
     * fetched from the server. Otherwise the fragment manager restores the last fragment, so
     * only the tag and title are set.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey("lasttag")) {
            updateAuditLever();
        } else {
            tag = savedInstanceState.getString("lasttag");
            setTitle("\t\t" + "车辆照片");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_car);
        restoreFragments(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!StringUtils.isEmpty(tag)) {
            outState.putString("lasttag", tag);
        }
    }

    /**
     * Public so it can be called again to refresh the audit state. It creates userService lazily
     * on the first call.
     */
    public void updateAuditLever() {
        if (userService == null)
            userService = restAdapter.create(UserService.class);
        asyncRequest(() -> userService.getUserDetail(15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserBean user) -> {
                    // The stored account is updated before the fragment is chosen from the same
                    // user's car_image_state.
                    AppContainer.getInstance().getAccountManager().updateAccount(user);
                    initFragments(user.userCheck.car_image_state);
                }, throwable -> {//异常
                    // On failure only a toast is shown: no fragment is added and tag stays empty.
                    String msg = ErrorMessages.getMessage(throwable);
                    toast(msg, Toast.LENGTH_SHORT);
                }));
    }
}
