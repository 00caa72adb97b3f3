/*
 * Hosts a DriverShowCommentFragment built from the intent's "role" extra (0 when absent), and
 * closes on a back press or on the action bar home button.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.DriverShowCommentFragment;

public class ShowDriverCommentPassengerActivity extends BaseActivity {

    private DriverShowCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Runs only on a fresh start; on recreation the fragment manager restores the added
        // fragment itself.
        if (savedInstanceState == null) {
            setTitle("\t\t" + getString(R.string.show_my_appraise));

            fragment = DriverShowCommentFragment.newInstance(getIntent().getIntExtra("role", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeated events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button finishes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
