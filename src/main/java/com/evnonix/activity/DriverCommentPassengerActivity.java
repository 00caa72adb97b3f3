/*
 * Shows the driver's comment screen by hosting a DriverCommentFragment in a container, and closes
 * the activity on a first Back press.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.DriverCommentFragment;

public class DriverCommentPassengerActivity extends BaseActivity {

    private DriverCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // The fragment and title are set only on first creation; after recreation the fragment
        // manager restores the fragment, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            setTitle("\t\t" + getString(R.string.driver_comment));
            fragment = DriverCommentFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an unrepeated Back key-down finishes the activity; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
