/*
 * Hosts an OrderListFragment, created with arguments 0 and 4, under the title "已经消费". The fragment
 * is added only on a fresh start. On recreation the fragment manager restores it, so adding it
 * again would put a duplicate in the container.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.order.OrderListFragment;

/**
 * 已经消费
 */
public class UserConsumeActivity extends BaseActivity {

    private void initFragments() {
        OrderListFragment fragment = OrderListFragment.newInstance(0, 4);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.user_consume_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_consume);
        setTitle("\t\t" + "已经消费");
        if (savedInstanceState == null) {
            initFragments();
        }
    }
}
