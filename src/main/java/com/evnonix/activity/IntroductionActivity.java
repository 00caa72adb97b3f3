/*
 * Shows a two-tab guide screen that swaps driver and passenger fragments in
 * introduction_container. The starting tab comes from the "role" extra, and tab taps go through
 * onClick; both paths call changeFragment. changeFragment adds the fragment on first use,
 * reattaches it later, and detaches the one named by lastTag. lastTag is saved and restored across
 * recreation, so after the FragmentManager restores its fragments the next switch still detaches
 * the right one and reselecting the current tab does nothing.
 */
package com.evnonix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evnonix.BaseActivity;
import com.evnonix.BaseFragment;
import com.evnonix.R;
import com.evnonix.fragment.IntroductionDriverFragment;
import com.evnonix.fragment.IntroductionPassengerFragment;

public class IntroductionActivity extends BaseActivity implements View.OnClickListener{
    TextView driverTab;
    TextView passengerTab;
    /**
     * Tag of the fragment currently attached; empty means none has been shown yet.
     */
    String lastTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            lastTag = savedInstanceState.getString("lastTag", "");
        }
        setContentView(R.layout.activity_introduction);
        setTitle("\t\t易行攻略");
        initViews();
        initRole();
        setListener();
    }

    /**
     * Example: with lastTag "driver", choosing "passenger" for the first time adds a new passenger
     * fragment and detaches the driver one. Switching back finds the detached driver fragment,
     * reattaches it and detaches passenger. executePendingTransactions applies the change at once,
     * so the next findFragmentByTag sees it.
     */
    private void changeFragment(String tag) {
        if (!lastTag.equals(tag)) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                transaction.add(R.id.introduction_container, createFragment(tag), tag);
            } else {
                if (!fragment.isVisible()) {
                    transaction.attach(fragment);
                }
            }

            detachFragment(transaction);
            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();
            lastTag = tag;
        }
    }

    /**
     * Returns null for any tag other than "driver" or "passenger".
     */
    private Fragment createFragment(String tag) {
        BaseFragment fragment = null;
        switch (tag) {
            case "driver":
                fragment = new IntroductionDriverFragment();
                break;
            case "passenger":
                fragment = new IntroductionPassengerFragment();
                break;
        }
        return fragment;
    }

    private void detachFragment(FragmentTransaction transaction) {
        // Skipped on the very first switch, when nothing is attached yet.
        if (!lastTag.equals("")) {
            transaction.detach(getSupportFragmentManager().findFragmentByTag(lastTag));
        }
    }

    private void initRole() {
        switch (getIntent().getStringExtra("role")) {
            case "driver":
                showDriverIntroduction();
                break;
            case "passenger":
                showPassengerIntroduction();
                break;
        }

    }

    private void initViews() {
        driverTab = (TextView) findViewById(R.id.introduction_tab_left);
        passengerTab = (TextView) findViewById(R.id.introduction_tab_right);
    }

    private void setListener() {
        driverTab.setOnClickListener(this);
        passengerTab.setOnClickListener(this);
    }

    private void showDriverIntroduction() {
        changeFragment("driver");
        // The inactive tab gets grey text and no background; the active one gets red text and
        // tab_bg.
        passengerTab.setTextColor(Color.parseColor("#999999"));
        passengerTab.setBackgroundResource(0);
        driverTab.setTextColor(Color.RED);
        driverTab.setBackgroundResource(R.drawable.tab_bg);
    }

    private void showPassengerIntroduction() {
        changeFragment("passenger");
        driverTab.setTextColor(Color.parseColor("#999999"));
        driverTab.setBackgroundResource(0);
        passengerTab.setTextColor(Color.RED);
        passengerTab.setBackgroundResource(R.drawable.tab_bg);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastTag", lastTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introduction_tab_left:
                showDriverIntroduction();
                break;
            case R.id.introduction_tab_right:
                showPassengerIntroduction();
                break;
        }
    }
}
