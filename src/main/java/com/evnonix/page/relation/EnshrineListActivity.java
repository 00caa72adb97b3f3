/*
 * Screen that shows a titled layout and puts one EnshrineListFragment into its container during
 * onCreate. empty() is passed on to that fragment, and does nothing until the fragment exists.
 */
package com.evnonix.page.relation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.page.relation.fragment.EnshrineListFragment;

public class EnshrineListActivity extends TTBaseActivity {
    private EnshrineListFragment fragment;

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = new EnshrineListFragment();
        transaction.replace(R.id.enshrine_list_container, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved; the cost is that the change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void empty() {
        if (fragment != null)
            fragment.empty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enshrine_list);
        buildTitle(1, R.id.enshrine_list_include, "我收藏的车主", null);
        initFragment();
    }
}
