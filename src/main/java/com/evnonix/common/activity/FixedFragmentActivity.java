package com.evnonix.common.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 记录由 Fragment 发起的请求，并把返回结果交给该 Fragment
 */
public class FixedFragmentActivity extends FragmentActivity {

    /**
     * Only one fragment request is tracked at a time; a second request from a fragment before the
     * first result arrives replaces it.
     */
    private Fragment pendingFragment;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingFragment != null) {
            // Any result goes to the pending fragment, whatever its request code. Masking restores
            // the fragment's own code, e.g. (5 + 25600) & 0xff gives 5.
            pendingFragment.onActivityResult(requestCode & 0xff, resultCode, data);
            pendingFragment = null;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Codes above 255 are rejected because only the low byte survives the masking.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // -1 means no result is expected, so no fragment is recorded and no marker is added.
        if (requestCode == -1) {
            super.startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        pendingFragment = fragment;
        // 低 8 位保留原请求码，高位加固定标记
        super.startActivityForResult(intent, (requestCode & 0xff) + 25600);
    }
}
