/*
 * Shows a UserTradeFragment inside this activity's container, adding it only on first creation and
 * leaving later restores to the fragment manager.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.UserTradeFragment;
import com.evnonix.utils.ErrorMessages;

public class UserTradeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_trade);
        setTitle("\t\t" + "个人信息");

        // A saved state means the fragment manager restores the fragment itself; adding it again
        // would place two copies in the container.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        UserTradeFragment userTradeFragment = new UserTradeFragment();
        ft.add(R.id.user_trade_container, userTradeFragment);
        // commitAllowingStateLoss lets the commit go through even if state was already saved, at
        // the cost of possibly losing this transaction on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ErrorMessages.release receives this activity on destroy.
        ErrorMessages.release(this);
    }
}
