/*
 * Hosts one RelationShipFragment whose mode comes from the "type" intent extra, which defaults to
 * 1. The same value picks the title: 1 gives one title and any other value gives the other.
 * empty(type) forwards to the fragment once it exists.
 */
package com.evnonix.company.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.fragment.RelationShipFragment;

/**
 * 屏蔽/关注
 */
public class RelationShipActivity extends TTBaseActivity {

    RelationShipFragment fragment;

    private void initFragments(int type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = RelationShipFragment.newInstance(type);
        transaction.replace(R.id.relation_ship_container, fragment);
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Calls made before initFragments has run are ignored.
     */
    public void empty(int type) {
        if (fragment != null) {
            fragment.empty(type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_ship);
        int type = getIntent().getIntExtra("type", 1);
        buildTitle(1, R.id.relation_ship_include, type == 1 ? "我想接的人" : "我屏蔽的人", null);
        initFragments(type);
    }
}
