/*
 * Hosts the OrderAtOnceGoFragment screen under a title bar and reports an analytics event each
 * time the activity becomes visible.
 */
package com.evnonix.order.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.order.fragment.OrderAtOnceGoFragment;

public class AtOnceGoActivity extends TTBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atonce_go);
        buildTitle(1, R.id.atonce_go_include, "马上GO", null);
        // After a recreation the fragment manager restores the earlier fragment, so adding again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            bindFragment();
        }

    }

    private void bindFragment() {
        OrderAtOnceGoFragment orderAtOnceGoFragment = OrderAtOnceGoFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the add proceed even after state was saved, at the cost of
        // losing it if that saved state is restored.
        transaction.add(R.id.atonce_go_container, orderAtOnceGoFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the event fires on each showing, not
        // once per creation.
        TalkingDataReporter.gonowOrdersRepresentationEvent();
    }
}
