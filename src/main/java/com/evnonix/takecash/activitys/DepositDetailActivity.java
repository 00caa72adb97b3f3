/*
 * Opens the detail of one withdrawal: it reads a record id from the intent and adds a detail
 * fragment for that id under a fixed title.
 */
package com.evnonix.takecash.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.takecash.fragments.DepositDetailFragment;

public class DepositDetailActivity extends TTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_detail);
        super.buildTitle(1, R.id.deposit_detail_include, "提现详情", null);
        initFragments();
    }

    private void initFragments() {
        // A missing "id" extra gives 0, and that 0 is still passed to the fragment.
        long id = getIntent().getLongExtra("id", 0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.deposit_detail_container, DepositDetailFragment.newInstance(id));
        ft.commitAllowingStateLoss();
    }
}
