/*
 * Shows a driver or a passenger introduction fragment in one container, switched by two tabs that
 * are restyled to mark the active one. changeFragment adds a new fragment, or reattaches the one
 * already held by the fragment manager, and detaches the previous one named by lastTag, all in one
 * transaction that is run at once. lastTag is saved and restored so that after recreation the
 * right fragment is detached. The first tab shown comes from the "role" extra.
 */
package com.evnonix.page.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.page.fragment.IntroductionDriverFragment;
import com.evnonix.page.fragment.IntroductionPassengerFragment;

public class IntroductionActivity extends BaseActivity implements OnClickListener {

    TextView driverTab, passengerTab;
    /**
     * Tag of the fragment now shown; an empty string means none has been shown yet.
     */
    String lastTag = "";
    
    private void changeFragment(String tag) {
        // Choosing the tab that is already current does nothing, which also skips the tab
        // restyling work done by the transaction.
        if (!lastTag.equals(tag)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Looks the fragment up by tag first, so an instance restored by the fragment manager
            // after recreation is reused rather than added a second time.
            Fragment fragment = fm.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = createFragment(tag);
                ft.add(R.id.introduction_container, fragment, tag);
            } else {
                if (!fragment.isVisible()) {
                    ft.attach(fragment);
                }
            }

            detachFragment(ft);
            ft.commit();
            // Runs the transaction now rather than later, so lookups by tag in the next switch see
            // the added or detached fragment.
            getSupportFragmentManager().executePendingTransactions();
            lastTag = tag;
        }

    }

    /**
     * Only "driver" and "passenger" are known; any other tag returns null.
     */
    private Fragment createFragment(String tag) {
        BaseFragment basefragment = null;
        switch (tag) {
            case "driver":
                basefragment = new IntroductionDriverFragment();
                break;
            case "passenger":
                basefragment = new IntroductionPassengerFragment();
                break;
        }
        return basefragment;
    }

    private void detachFragment(FragmentTransaction ft) {
        // Nothing is detached on the first switch, since lastTag is still empty.
        if (!lastTag.equals("")) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(lastTag);
            ft.detach(fragment);
        }
    }

    private void initRole() {
        // A role other than driver or passenger shows no fragment and leaves both tabs unstyled.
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

    /**
     * The inactive tab is greyed and loses its background; background resource 0 clears it.
     */
    private void showDriverIntroduction() {
        changeFragment("driver");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // lastTag is restored before initRole runs, so if the role matches the saved tag,
            // changeFragment does nothing and the fragment the manager restored stays on screen.
            lastTag = savedInstanceState.getString("lastTag", "");
        }
        setContentView(R.layout.activity_introduction);
        setTitle("\t\t畅行攻略");

        initViews();
        initRole();

        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the fragment detached on the next switch is the one on screen, even after
        // recreation.
        outState.putString("lastTag", lastTag);
    }

}
