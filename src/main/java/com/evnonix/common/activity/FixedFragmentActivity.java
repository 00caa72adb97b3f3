/*
 * Routes activity results back to the fragment that asked for them, keeping a single pending
 * fragment. A fragment's request code (0 to 255) is sent with a fixed marker added in its upper
 * bits. onActivityResult strips that marker and hands the result to the stored fragment. The
 * fragment reference is saved and restored across activity recreation, so a result that arrives
 * after a restart still finds its fragment.
 */
package com.evnonix.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 记录由 Fragment 发起的请求，并把返回结果交给该 Fragment
 */
public class FixedFragmentActivity extends FragmentActivity {

    /**
     * Only one fragment can wait at a time: a later startActivityFromFragment replaces it, and it
     * is cleared once its result has been delivered.
     */
    private Fragment pendingFragment;

    /**
     * Bundle key under which the fragment manager stores its reference to the pending fragment.
     */
    private static final String STATE_PENDING_FRAGMENT = "fixed_fragment_activity:pending_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the fragment manager has already restored its fragments
        // and the saved reference resolves to the recreated instance.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PENDING_FRAGMENT)) {
            pendingFragment = getSupportFragmentManager().getFragment(savedInstanceState, STATE_PENDING_FRAGMENT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs a fragment held by this activity's support manager, so a detached
        // fragment, or one owned by another manager, is not saved.
        if (pendingFragment != null && pendingFragment.isAdded()
                && pendingFragment.getFragmentManager() == getSupportFragmentManager()) {
            getSupportFragmentManager().putFragment(outState, STATE_PENDING_FRAGMENT, pendingFragment);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A marked result that arrives with no pending fragment gets only the superclass handling
        // above.
        if (pendingFragment != null && (requestCode & 0xffffff00) == 25600) {
            // Only results carrying the fragment marker go to the pending fragment. Masking restores
            // the fragment's own code, e.g. (5 + 25600) & 0xff gives 5.
            pendingFragment.onActivityResult(requestCode & 0xff, resultCode, data);
            // Clearing the field makes a second marked result with the same code skip the
            // fragment.
            pendingFragment = null;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Codes for the activity itself must stay within 0 to 255, so they never match the
        // fragment marker range; negative codes fail this test too.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // A code of -1 means no result is wanted, so it goes straight to super, skipping this
        // class's own startActivityForResult check that would reject it, and the pending fragment
        // is left as it was.
        if (requestCode == -1) {
            super.startActivityForResult(intent, -1);
            return;
        }
        // For example, 300 has bit 8 set and is rejected, while 5 passes and is sent as 25605.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // Stored before launching, so a result can never arrive before the fragment has been
        // recorded.
        pendingFragment = fragment;
        // 低 8 位保留原请求码，高位加固定标记
        super.startActivityForResult(intent, (requestCode & 0xff) + 25600);
    }
}
